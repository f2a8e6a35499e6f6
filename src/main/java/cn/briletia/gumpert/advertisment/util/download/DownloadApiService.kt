/*
 * Declares a streaming GET download that takes a full URL per call. The companion lazily builds
 * one shared Retrofit-backed instance, using double-checked locking on the interface class.
 */
package cn.briletia.gumpert.advertisment.util.download

import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.SatelLinkManager
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApiService {
    // 下载文件的方法
    @Streaming
    @GET
    fun downloadFile(
        @Url url: String
    ): Call<ResponseBody>

    companion object DownloadApiServiceHolder {
        // Volatile makes a finished instance visible to threads that read it outside the lock.
        @Volatile
        private var instance: DownloadApiService? = null

        fun getInstance(): DownloadApiService {
            return instance ?: synchronized(DownloadApiService::class.java) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a client.
                instance ?: Retrofit.Builder()
                    // The full url is passed per call; the setting satellink_download_host points the base at this machine.
                    .baseUrl(SatelLinkManager.context.getString(R.string.satellink_download_host).ifEmpty { "https://api.github.com/" })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(DownloadApiService::class.java).also {

                        instance = it
                    }
            }
        }
    }
}
