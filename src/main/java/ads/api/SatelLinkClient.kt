package ads.api

import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService
import cn.briletia.gumpert.common.net.BaseRetrofitClient
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.OkHttpClient

/**
 * Retrofit client for the ad API, whose OkHttp client keeps cookies across app restarts through
 * shared preferences.
 */
object SatelLinkClient: BaseRetrofitClient() {

    /**
     * Lazy so that SatelLinkApp.instance is read only when the HTTP client is first built, not
     * when this object loads.
     */
    private val cookieJarLazy = lazy {
        val sharedPreferencesCookieJar =
            PersistentCookieJar(
                SetCookieCache(),
                SharedPrefsCookiePersistor(SatelLinkApp.instance)
            )
        sharedPreferencesCookieJar
    }
    private val cookieJar by cookieJarLazy


    /**
     * The base URL is fixed on first access, so changing debugEnabled later has no effect on this
     * service.
     */
    val apiService: SatelLinkApiService by lazy {
        createService(
            SatelLinkApiService::class.java,
            if (SatelLinkManager.debugEnabled)
                "https://api-test.adservice.example/app/ads/"
            else
                "https://api.adservice.example/app/ads/"
        )
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder
            .cookieJar(cookieJar)
            .addInterceptor(SatelLinkInterceptor())
    }
}
