package cn.briletia.core.nebulae.net

import cn.briletia.core.base.net.BaseRetrofitClient
import cn.briletia.core.manager.NebulaeManager
import okhttp3.OkHttpClient

object NebulaeRetrofitClient : BaseRetrofitClient() {
    val service: NebulaeApiService by lazy {
        val domain = if (NebulaeManager.isInTestEnv) {
            "https://api-test.nebulae.com.cn/"
        } else {
            "https://api.nebulae.com.cn/"
        }
        getService(NebulaeApiService::class.java, domain)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(NebulaeRequestInterceptor())
    }
}
