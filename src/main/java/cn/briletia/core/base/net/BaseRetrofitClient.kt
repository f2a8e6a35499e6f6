/*
 * Builds Retrofit service proxies over an OkHttp client that logs basic request lines and uses a
 * 10-second connect timeout. Subclasses customise the client through handleBuilder. It runs after
 * the logger and timeout are set, so it can add interceptors or override those settings.
 */
package cn.briletia.core.base.net

import cn.briletia.core.utils.Dog

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {

    companion object {
        const val TIME_OUT = 10
    }


    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            // Errors from logging are caught here, so a failing logger does not break the request.
            try {
                Dog.i(it)
            } catch (e: Exception) {
                e.printStackTrace()
                Dog.i(e.message.toString())
            }
        })
        // BASIC logs the request line and the response code, size and time, but no headers or
        // bodies.
        logInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(logInterceptor)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS) //设置请求超时时间
        handleBuilder(builder)
        return builder.build()
    }

    abstract fun handleBuilder(builder: OkHttpClient.Builder);

    /**
     * 获取retrofit Service的方法
     */
    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        // Each call builds a fresh OkHttpClient and Retrofit instance, and Gson converts JSON
        // bodies to and from the service's types.
        return Retrofit.Builder().run {
            client(getClient())
            addConverterFactory(GsonConverterFactory.create())
            baseUrl(baseUrl)
            build()
        }.create(serviceClass)
    }

}
