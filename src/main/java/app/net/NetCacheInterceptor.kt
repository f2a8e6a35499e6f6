/*
 * Rewrites requests that opt in through the X-Cache header so that OkHttp answers them from its
 * cache alone. Requests whose method invalidates the cache, such as POST, pass through unchanged.
 */
package app.net

import app.time.AppLogger
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpMethod
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 这里只有读缓存数据时的拦截器操作
 */
class NetCacheInterceptor : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        //根据请求方法判断，并且header中X-Cache为true时，修改缓存控制为只读缓存（最长过期28天）
        if (!HttpMethod.invalidatesCache(request.method) && request.header(CACHE_HEADER) == "true") {
            // With onlyIfCached, a cache miss gets OkHttp's 504 response and no network call is
            // made; maxStale allows expired entries up to that age to be served.
            val control =
                CacheControl.Builder().onlyIfCached().maxStale(2419200, TimeUnit.SECONDS).build()
            request =
                request.newBuilder().cacheControl(control).build()

            AppLogger.log("NetCacheInterceptor", "intercept:read cache ${request.url}")
        }
        return chain.proceed(request)
    }

    companion object {
        const val CACHE_HEADER = "X-Cache"
        const val CACHE_HEADER_TRUE = "X-Cache: true"
    }
}
