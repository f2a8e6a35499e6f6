package ads.api

import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService
import cn.briletia.core.base.net.BaseRetrofitClient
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
     * Lazy so that SatelLinkManager.context is read only when the HTTP client is first built, not
     * when this object loads.
     */
    private val cookieJarLazy = lazy {
        val sharedPreferencesCookieJar =
            PersistentCookieJar(
                SetCookieCache(),
                SharedPrefsCookiePersistor(SatelLinkManager.context)
            )
        sharedPreferencesCookieJar
    }
    private val cookieJar by cookieJarLazy


    /**
     * The base URL is fixed on first access, so changing debugEnabled later has no effect on this
     * service.
     */
    val serverUrl: String by lazy {
        // The setting satellink_host, when not empty, points the ad server at this machine.
        SatelLinkManager.context.getString(R.string.satellink_host).ifEmpty {
            if (SatelLinkManager.debugEnabled)
                "https://api-test.adservice.example/app/ads/"
            else
                "https://api.adservice.example/app/ads/"
        }
    }

    val apiService: SatelLinkApiService by lazy {
        getService(
            SatelLinkApiService::class.java,
            serverUrl
        )
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder
            .cookieJar(cookieJar)
            .addInterceptor(SatelLinkInterceptor())
    }
}
