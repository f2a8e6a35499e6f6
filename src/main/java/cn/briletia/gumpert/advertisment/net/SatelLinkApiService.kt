/*
 * Declares the ad server's POST calls as Retrofit suspend functions that take a full URL per call
 * and return a parsed SatelLinkApiResponse. The companion holds shared, mutable ad credentials and
 * a user agent string.
 */
package cn.briletia.gumpert.advertisment.net

import ads.api.SatelLinkClient
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkApiResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface SatelLinkApiService {

    companion object {
        var mediaId = "YOUR_APP_ID"
        var appKey = ""
        var appSecret = ""
        var webViewUA = ""

        // The ad server's base url, chosen by SatelLinkClient (setting satellink_host, else by debugEnabled).
        val serverUrl: String get() = SatelLinkClient.serverUrl
    }

    @POST
    suspend fun postWithBody(@Url url: String, @Body body: RequestBody): SatelLinkApiResponse

    /**
     * Same call as postWithBody, but it sends no request body.
     */
    @POST
    suspend fun post(@Url url: String): SatelLinkApiResponse
}
