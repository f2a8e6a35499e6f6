/*
 * Provides the app's Retrofit client, exposing four API service interfaces built by the inherited
 * getService against HostConfig.host. Each service and the cookie jar are created lazily on first
 * access. handleBuilder sets up the OkHttp client with a disk response cache, persistent cookies,
 * connection retry and interceptors.
 */
package app.network

import app.init.config.HostConfig
import app.net.NetCacheInterceptor
import app.net.NetCacheSaveInterceptor
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.core.base.net.BaseRetrofitClient
import cn.briletia.gumpert.monster.net.services.AccountApiService
import cn.briletia.gumpert.monster.net.services.CommonService
import cn.briletia.gumpert.monster.net.services.MineApiService
import cn.briletia.gumpert.monster.net.services.WalletApiService
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object ApiClient : BaseRetrofitClient() {
    /**
     * getService runs only on the first read of the matching public property, so a later change to
     * HostConfig.host does not affect a service that is already built.
     */
    private val commonServiceLazy = lazy {
        getService(CommonService::class.java, HostConfig.host)
    }

    private val accountServiceLazy = lazy {
        getService(AccountApiService::class.java, HostConfig.host)
    }

    private val mineServiceLazy = lazy {
        getService(MineApiService::class.java, HostConfig.host)
    }

    private val walletServiceLazy = lazy {
        getService(WalletApiService::class.java, HostConfig.host)
    }

    private val cookieJarLazy = lazy {
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(BaseApplication.CONTEXT))
    }

    private val cookieJar: PersistentCookieJar by cookieJarLazy


    val accountService: AccountApiService by accountServiceLazy

    val commonService: CommonService by commonServiceLazy

    val mineService: MineApiService by mineServiceLazy

    val walletService: WalletApiService by walletServiceLazy

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        val cacheDirectory = File(BaseApplication.CONTEXT.cacheDir, "responses")
        val cacheSize = 50 * 1024 * 1024L // 50 MiB
        val cache = Cache(cacheDirectory, cacheSize)
        // Application interceptors run in the order added, before the cache is consulted. The
        // network interceptor runs only for requests that reach the network, not for cache hits.
        builder.cache(cache)
                .cookieJar(cookieJar)
                .retryOnConnectionFailure(true)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(NetCacheInterceptor())
                .addNetworkInterceptor(NetCacheSaveInterceptor())
    }
}
