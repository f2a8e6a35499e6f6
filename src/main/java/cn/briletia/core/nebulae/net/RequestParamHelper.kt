/*
 * Produces the P-Date header value and the X-Sdk-Authorization value used by the interceptor. The
 * same date string must be passed to both so that the header and the signature agree.
 */
package cn.briletia.core.nebulae.net

import app.time.CodecUtils
import okhttp3.Request
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object RequestParamHelper {
    fun getDate(timeStamp: Long): String {
        // Locale.US and a GMT zone keep day names, month names and hours independent of the
        // device; for example 0L formats as Thu, 1 Jan 1970 00:00:00 GMT. A new formatter per call
        // avoids sharing a SimpleDateFormat across threads.
        val sdf = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(timeStamp)
    }

    @Throws(IOException::class)
    fun getAuthorization(
        request: Request,
        date: String,
        appKey: String,
        appSecret: String,
    ): String {
        // Only encodedPath is signed, so query parameters are not covered; a null body makes the
        // length the literal string null.
        val body = request.body
        return getAuthorization(
            request.method,
            request.url.encodedPath,
            body?.contentLength().toString(),
            date,
            appKey,
            appSecret
        )
    }

    fun getAuthorization(
        method: String,
        url: String,
        contentLength: String,
        date: String,
        appKey: String,
        appSecret: String,
    ): String {
        val appSecretMd5: String = CodecUtils.INSTANCE.md5String(appSecret)
        // For POST, path /a and length 120, the string is POST&/a&<date>&120&<secret digest>; its
        // digest, prefixed with appKey and a colon, becomes the header value.
        val authorization = StringBuilder()
            .append(method).append("&")
            .append(url).append("&") //请求URI
            .append(date).append("&") // "P-Date" 的值
            .append(contentLength).append("&") //form请求体的长度
            .append(appSecretMd5).toString() //appSecret的MD5加密体
        val auth: String = CodecUtils.INSTANCE.md5String(authorization)

        return "$appKey:$auth"
    }
}
