/*
 * Builds the single Retrofit service for the endpoints, with the signing interceptor installed on
 * its OkHttp client.
 */
package cn.briletia.core.nebulae.net

import cn.briletia.core.R
import cn.briletia.core.base.net.BaseRetrofitClient
import cn.briletia.core.manager.NebulaeManager
import okhttp3.OkHttpClient

object NebulaeRetrofitClient : BaseRetrofitClient() {
    /**
     * Created on first access only; the environment check and the host setting are read then, so
     * later changes to either do not affect the cached service.
     */
    val service: NebulaeApiService by lazy {
        val domain = if (NebulaeManager.isInTestEnv()) {
            "https://api-test.nebulae.com.cn/"
        } else {
            "https://api.nebulae.com.cn/"
        }
        // The nebulae_host setting, when not empty, points the client at another host (e.g. the local stand-in).
        val host = NebulaeManager.getContext().getString(R.string.nebulae_host)
        getService(NebulaeApiService::class.java, host.ifEmpty { domain })
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(NebulaeRequestInterceptor())
    }
}
