/*
 * Rewrites every outgoing request from the service into a signed POST. It swaps whatever body
 * Retrofit built for a form of device, app and location fields, stamps a GMT date header, then
 * signs method, path, date and body length with the app secret. The date string is produced once
 * and used both in the header and in the signature. The signature is computed on the request that
 * already carries the new body, so the length it covers is the one actually sent.
 */
package cn.briletia.core.nebulae.net

import android.os.Build
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.utils.DisplayUtils
import cn.briletia.core.utils.NetUtil
import cn.briletia.core.utils.PackageUtils
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class NebulaeRequestInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val time = System.currentTimeMillis()
        val pDate = RequestParamHelper.getDate(time)
        // Built per request, so values read from NebulaeApiService's companion and from the device
        // reflect their state at send time.
        val newBody = generateFormParam()
        // post() replaces the original method and body; the endpoints declare no body, so this
        // form is the whole payload.
        val request = original.newBuilder().post(newBody)
            .addHeader("P-Date", pDate)
            .addHeader("Content-Type", "application/json").build()

        // Signing must follow the body swap: getAuthorization reads the content length of this
        // request's body, and signing the original request would cover a different length.
        val signedRequest = request.newBuilder()
            .addHeader(
                "X-Sdk-Authorization", RequestParamHelper.getAuthorization(
                    request,
                    pDate,
                    NebulaeApiService.APP_KEY,
                    NebulaeApiService.APP_SECRET
                )
            ).build()
        return chain.proceed(signedRequest)
    }

    private fun generateFormParam(): RequestBody {
        // addEncoded places names and values into the body as given, without percent-encoding
        // them.
        val formBuilder: FormBody.Builder = FormBody.Builder();
        val location = NebulaeManager.getLocation()
        // Falls back to the pseudo id when no OAID is available
        val oaid = if (DeviceIdentifier.getOAID(NebulaeManager.mContext).isNotEmpty()) {
            DeviceIdentifier.getOAID(NebulaeManager.mContext)
        } else {
            DeviceIdentifier.getPseudoID()
        }

        return formBuilder.addEncoded("req_id", NebulaeApiService.REQ_ID)
            .addEncoded("version", "1.3.4")
            .addEncoded("sdk_version", "1.0.1")
            .addEncoded("user_agent", NebulaeApiService.WEB_VIEW_UA)
            .addEncoded("android_id", DeviceIdentifier.getAndroidID(NebulaeManager.mContext))
            .addEncoded("oaid", oaid)
            .addEncoded("ip", "")
            .addEncoded("city_id", NebulaeApiService.CITY_ID)
            .addEncoded("app_name", PackageUtils.getPackageName(NebulaeManager.mContext))
            .addEncoded("app_version", PackageUtils.getVersionName(NebulaeManager.mContext))
            .addEncoded("app_package", PackageUtils.getPackageName(NebulaeManager.mContext))
            .addEncoded("mac", PackageUtils.getMacAddress(NebulaeManager.mContext))
            .addEncoded("model", Build.MODEL)
            .addEncoded("brand", Build.BRAND)
            .addEncoded("imsi", PackageUtils.getIMSI(NebulaeManager.mContext))
            .addEncoded("imei", PackageUtils.getIMEI(NebulaeManager.mContext))
            .addEncoded("os_type", "android")
            .addEncoded("os_version", Build.VERSION.RELEASE)
            .addEncoded("device_width", DisplayUtils.getScreenWidth(NebulaeManager.mContext).toString())
            .addEncoded("device_height", DisplayUtils.getScreenHeight(NebulaeManager.mContext).toString())
            .addEncoded("dpi", DisplayUtils.getDensityDpi(NebulaeManager.mContext).toString())
            .addEncoded("density", DisplayUtils.getDensity(NebulaeManager.mContext).toString())
            .addEncoded("network", NetUtil.getOperatorCode())
            .addEncoded("connection_type", NetUtil.getNetWorkType().value)
            .addEncoded("appstore_version", PackageUtils.getVivoStoreVersionCode(NebulaeManager.mContext).toString())
            .addEncoded("latitude", location.first.toString())
            .addEncoded("longitude", location.second.toString())
            .addEncoded("boot_mark", NebulaeManager.getBootMark())
            .addEncoded("update_mark", NebulaeManager.getUpdateMark())
            .addEncoded("statistics", NebulaeApiService.statistics).build()
    }
}
