/*
 * Adds two app-identifying headers to each request and then passes it on down the OkHttp chain.
 */
package ads.api

import cn.briletia.gumpert.advertisment.net.SatelLinkApiService
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app to the ad server on every request: the media id and app key that
 * SatelLinkManager.initialize put into SatelLinkApiService.
 */
class SatelLinkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The values are read at the moment of each request, and header() replaces any earlier
        // value with the same name instead of adding another.
        val request = chain.request().newBuilder()
            .header("X-Media-Id", SatelLinkApiService.mediaId)
            .header("X-App-Key", SatelLinkApiService.appKey)
            .build()
        return chain.proceed(request)
    }
}
