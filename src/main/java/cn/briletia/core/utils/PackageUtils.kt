/*
 * Gathers app and device fields for ad requests from PackageManager, TelephonyManager, the common
 * NetUtil and the OAID library. Most getters wrap their lookup in try/catch, so any exception,
 * including a missing phone permission, yields an empty string rather than failing the request
 * build.
 */
package cn.briletia.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import cn.briletia.gumpert.common.utils.NetUtil

import com.github.gzuliyujiang.oaid.DeviceIdentifier

/**
 * 请求参数里的应用与设备信息；取不到的(没有权限等)为空串
 */
object PackageUtils {
    fun getPackageName(context: Context): String = context.packageName

    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getMacAddress(context: Context): String = NetUtil.getMacAddress()

    /**
     * The lint suppression only hides the build warning. At run time a missing permission throws,
     * and the catch turns that into an empty string.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMSI(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.subscriberId ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String = try {
        // API 26 and above reads imei; older releases only have deviceId.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager?.imei else telephonyManager?.deviceId) ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * vivo 应用商店的版本号，未安装时为 -1
     */
    fun getVivoStoreVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo("com.bbk.appstore", 0)
        // longVersionCode exists from API 28, so older releases widen the int versionCode. Only a
        // missing package gives -1; any other exception propagates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }

    fun getAndroidID(context: Context): String = DeviceIdentifier.getAndroidID(context)

    /**
     * 本机对外的 IPv4 地址(取不到时为空串)
     */
    fun getNetIp(): String = try {
        // The literal text "null" is treated like no address and becomes an empty string.
        NetUtil.getLocalIpAddress().takeIf { it != "null" } ?: ""
    } catch (e: Exception) {
        ""
    }
}
