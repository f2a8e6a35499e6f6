/*
 * Stateless getters that ask PackageManager, Settings.Secure, TelephonyManager and NetUtil for
 * facts about the app and device, giving "" or 0 when a value is missing. getAppInfo combines
 * three of them into one JSON string.
 */
package app.time

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import cn.briletia.gumpert.common.utils.NetUtil
import org.json.JSONObject

/**
 * Facts about the installed app and the device, read from the system.
 */
object AppInfo {
    private const val VIVO_STORE_PACKAGE = "com.bbk.appstore"

    /**
     * The deprecated int field holds only the lower 32 bits of the long version code.
     */
    @Suppress("DEPRECATION")
    fun versionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * A name with the get prefix for the same value as versionCode. getVersionName works the same
     * way for versionName.
     */
    fun getVersionCode(context: Context): Int = versionCode(context)

    /**
     * The package info may have no versionName; that case gives "".
     */
    fun versionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionName(context: Context): String = versionName(context)

    fun getPackageName(context: Context): String = context.packageName

    /**
     * Settings may return null for ANDROID_ID, and that becomes "".
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getMacAddress(context: Context): String = NetUtil.getMacAddress()

    /** Subscriber id; "" when the system withholds it (no permission, no SIM). */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImsi(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId ?: ""
    } catch (e: Exception) {
        ""
    }

    /** Device id; "" when the system withholds it. */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
    } catch (e: Exception) {
        ""
    }

    /** Version code of the vivo app store, 0 when it is not installed. */
    @Suppress("DEPRECATION")
    fun getAppStoreVersion(context: Context): Int = try {
        // Looks up the store package by name. The lookup throws NameNotFoundException when the
        // package is absent, which becomes 0.
        context.packageManager.getPackageInfo(VIVO_STORE_PACKAGE, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    /** The app's version and package as JSON, for web pages. */
    fun getAppInfo(context: Context): String = JSONObject()
        .put("versionCode", versionCode(context))
        .put("versionName", versionName(context))
        .put("packageName", getPackageName(context))
        .toString()
}
