/*
 * Assembles the device, app and location fields in two shapes: an ordered string map and a JSON
 * string. Both read the same sources as the interceptor's form but cover a subset of its fields,
 * omitting imei, sdk_version, boot_mark, update_mark and statistics. Each call draws a new random
 * req_id instead of using NebulaeApiService.REQ_ID. Neither method throws: any exception from a
 * lookup is swallowed and turned into a null map or an empty string.
 */
package cn.briletia.core.nebulae.net

import android.os.Build
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.utils.DisplayUtils
import cn.briletia.core.utils.NetUtil
import cn.briletia.core.utils.PackageUtils
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.UUID

object RequestBodyJsonUtil {
    /**
     * Returns null rather than a partial map if any lookup throws, so callers must handle null.
     */
    fun generateMapFormParam(): Map<String, String>? {
        return try {
            val location = NebulaeManager.getLocation()
            // LinkedHashMap keeps insertion order, so iterating the result yields the keys in the
            // order written here.
            val map: MutableMap<String, String> = LinkedHashMap()
            // A fresh UUID per call, so two calls never share a req_id.
            map["req_id"] = UUID.randomUUID().toString()
            map["version"] = "1.3.4"
            map["user_agent"] = NebulaeApiService.WEB_VIEW_UA
            map["android_id"] = PackageUtils.getAndroidID(NebulaeManager.mContext)
            // The oaid key is filled from DeviceIdentifier.getAndroidID here, not from getOAID
            // with the pseudo-id fallback as in the interceptor.
            map["oaid"] = DeviceIdentifier.getAndroidID(NebulaeManager.mContext)
            map["ip"] = ""
            map["city_id"] = NebulaeApiService.CITY_ID ?: ""
            map["app_name"] = PackageUtils.getPackageName(NebulaeManager.mContext)
            map["app_version"] = PackageUtils.getVersionName(NebulaeManager.mContext)
            map["app_package"] = PackageUtils.getPackageName(NebulaeManager.mContext)
            map["mac"] = PackageUtils.getMacAddress(NebulaeManager.mContext)
            map["model"] = Build.MODEL
            map["brand"] = Build.BRAND
            map["imsi"] = PackageUtils.getIMSI(NebulaeManager.mContext)
            map["os_type"] = "android"
            map["os_version"] = Build.VERSION.RELEASE
            map["device_width"] = DisplayUtils.getScreenWidth(NebulaeManager.mContext).toString()
            map["device_height"] = DisplayUtils.getScreenHeight(NebulaeManager.mContext).toString()
            map["appstore_version"] = PackageUtils.getVivoStoreVersionCode(NebulaeManager.mContext).toString()
            map["dpi"] = DisplayUtils.getDensityDpi(NebulaeManager.mContext).toString()
            map["density"] = DisplayUtils.getDensity(NebulaeManager.mContext).toString()
            map["network"] = NetUtil.getOperatorCode()
            map["connection_type"] = NetUtil.getNetWorkType().value
            // The first element of getLocation's pair is sent as latitude and the second as
            // longitude, both in their toString form.
            map["latitude"] = location.first.toString()
            map["longitude"] = location.second.toString()
            return map
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same fields and order as generateMapFormParam, serialized with JSONObject.toString. Any
     * exception yields an empty string, so callers can only detect failure by checking for
     * emptiness.
     */
    fun generateFormParam(): String {
        try {
            val location = NebulaeManager.getLocation()

            val jsonObject = JSONObject()
            jsonObject.put("req_id", UUID.randomUUID().toString())
            jsonObject.put("version", "1.3.4")
            jsonObject.put("user_agent", NebulaeApiService.WEB_VIEW_UA)
            jsonObject.put("android_id", PackageUtils.getAndroidID(NebulaeManager.mContext))
            jsonObject.put("oaid", DeviceIdentifier.getAndroidID(NebulaeManager.mContext))
            jsonObject.put("ip", "")
            jsonObject.put("city_id", NebulaeApiService.CITY_ID ?: "")
            jsonObject.put("app_name", PackageUtils.getPackageName(NebulaeManager.mContext))
            jsonObject.put("app_version", PackageUtils.getVersionName(NebulaeManager.mContext))
            jsonObject.put("app_package", PackageUtils.getPackageName(NebulaeManager.mContext))
            jsonObject.put("mac", PackageUtils.getMacAddress(NebulaeManager.mContext))
            jsonObject.put("model", Build.MODEL)
            jsonObject.put("brand", Build.BRAND)
            jsonObject.put("imsi", PackageUtils.getIMSI(NebulaeManager.mContext))
            jsonObject.put("os_type", "android")
            jsonObject.put("os_version", Build.VERSION.RELEASE)
            jsonObject.put("device_width", DisplayUtils.getScreenWidth(NebulaeManager.mContext).toString())
            jsonObject.put("device_height", DisplayUtils.getScreenHeight(NebulaeManager.mContext).toString())
            jsonObject.put("appstore_version", PackageUtils.getVivoStoreVersionCode(NebulaeManager.mContext).toString())
            jsonObject.put("dpi", DisplayUtils.getDensityDpi(NebulaeManager.mContext).toString())
            jsonObject.put("density", DisplayUtils.getDensity(NebulaeManager.mContext).toString())
            jsonObject.put("network", NetUtil.getOperatorCode())
            jsonObject.put("connection_type", NetUtil.getNetWorkType().value)
            jsonObject.put("latitude", location.first.toString())
            jsonObject.put("longitude", location.second.toString())
            return jsonObject.toString()
        } catch (e: Exception) {
            return ""
        }
    }
}
