package cn.briletia.core.utils

import android.content.Context
import app.time.AppInfo
import cn.briletia.gumpert.common.utils.NetUtil

/** The ad layer's spelling of app.time.AppInfo. */
object PackageUtils {
    fun getPackageName(context: Context): String = AppInfo.getPackageName(context)
    fun getVersionName(context: Context): String = AppInfo.getVersionName(context)
    fun getMacAddress(context: Context): String = AppInfo.getMacAddress(context)
    fun getIMSI(context: Context): String = AppInfo.getImsi(context)
    fun getIMEI(context: Context): String = AppInfo.getImei(context)
    fun getAndroidID(context: Context): String = AppInfo.getAndroidId(context)
    fun getVivoStoreVersionCode(context: Context): Int = AppInfo.getAppStoreVersion(context)

    /** The device's own IPv4 address (no outside service is asked). */
    fun getNetIp(): String = try {
        NetUtil.getLocalIpAddress()
    } catch (e: Exception) {
        ""
    }
}
