/*
 * Reads network state from Android's connectivity and telephony services and gzip-compresses or
 * expands byte arrays in memory. The connectivity checks take a nullable Context and answer false
 * when it or the manager is missing, while getNetworkType and getSimOperator use
 * BaseApplication.CONTEXT instead. getNetworkType reduces the active network to a NetWorkType,
 * first by the mobile subtype code and then by its name. The address helpers walk NetworkInterface
 * and fall back to fixed strings, and gzipDecompress reverses gzipCompress.
 */
package cn.briletia.gumpert.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.android.utils.getConnectivityManager
import app.android.utils.getTelephonyManager
import app.time.AppLogger
import cn.briletia.gumpert.common.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object NetUtil {

    const val TAG = "NetUtil"
    const val DEFAULT_TIMEOUT = 20 * 1000

    /**
     * True only if there is an active network and it reports isConnected; a null context, manager
     * or active network gives false.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false
        val manager = context.getConnectivityManager()
        val netInfo = manager?.activeNetworkInfo
        return netInfo != null && netInfo.isConnected

    }

    fun getNetworkType(): NetWorkType {
        var netType = NetWorkType.NONE
        val manager = BaseApplication.CONTEXT.getConnectivityManager()
        if (manager == null) {
            return NetWorkType.NONE
        }
        val netInfo = manager.activeNetworkInfo
        // isAvailable, not isConnected, decides here, so a network that is available but not yet
        // connected is still classified rather than reported as NONE.
        if (netInfo != null && netInfo.isAvailable) {
            if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
                netType = NetWorkType.WIFI
            } else if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
                val type = netInfo.subtype
                netType = when (type) {
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NetWorkType.MOBILE_2G
                    TelephonyManager.NETWORK_TYPE_GPRS -> NetWorkType.MOBILE_2_5G
                    TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_B -> NetWorkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA -> NetWorkType.MOBILE_3_5G
                    TelephonyManager.NETWORK_TYPE_EDGE -> NetWorkType.MOBILE_2_75G
                    TelephonyManager.NETWORK_TYPE_LTE -> NetWorkType.MOBILE_4G
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetWorkType.UNKNOWN
                    else -> {
                        // Subtype codes not listed above fall back to the subtype name, so
                        // TD-SCDMA, WCDMA or CDMA2000 in any case still count as 3G and any other
                        // name as UNKNOWN.
                        val subTypeName = netInfo.subtypeName
                        if (subTypeName.equals("TD-SCDMA", ignoreCase = true)
                                || subTypeName.equals("WCDMA", ignoreCase = true)
                                || subTypeName.equals("CDMA2000", ignoreCase = true)) {
                            NetWorkType.MOBILE_3G
                        } else
                            NetWorkType.UNKNOWN
                    }
                }
            } else {
                // Active networks that are neither Wi-Fi nor mobile map to UNKNOWN, which is
                // distinct from NONE, meaning no available active network.
                netType = NetWorkType.UNKNOWN
            }
        } else {
            netType = NetWorkType.NONE
        }

        return netType
    }

    fun getSimOperator():String{
        // Empty string when the telephony manager is missing or the operator is null.
        return (BaseApplication.CONTEXT.getTelephonyManager()?.simOperator ?: "")
    }


    fun getMacAddress(): String {
        // Returned when no interface is named wlan0 or the enumeration throws; the exception is
        // logged, not rethrown.
        var mac = "02:00:00:00:00:00"
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // A wlan0 with no hardware address returns an empty string rather than the default
                // above.
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, e.g. 0x0A gives
                    // "0A:"; the last colon is removed below.
                    res1.append(String.format("%02X:",b))
                }

                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            AppLogger.log(TAG,"Get Mac Address Error."+ex.message)
        }
        return mac
    }

    /**
     * Counts every connected entry in allNetworkInfo, so true requires exactly one; none, or two
     * at once such as Wi-Fi plus mobile, gives false.
     */
    fun isSingleNetworkConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val manager = context.getConnectivityManager() ?: return false
        val networkInfos = manager.allNetworkInfo
        var count = 0
        for (netInfo in networkInfos) {
            if (netInfo.isConnected) {
                count += 1
            }
        }
        return count == 1
    }

    @Throws(SocketException::class)
    fun getLocalIpAddress(): String {
        val en = NetworkInterface.getNetworkInterfaces()
        while (en.hasMoreElements()) {
            val networkInterface = en.nextElement()
            val enumIpAddr = networkInterface.inetAddresses
            while (enumIpAddr.hasMoreElements()) {
                val inetAddress = enumIpAddr.nextElement()
                // Returns the first non-loopback IPv4 address in enumeration order; IPv6 addresses
                // are skipped.
                if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                    return inetAddress.getHostAddress().toString()
                }
            }
        }
        // With no match the literal text "null" is returned, not a null reference, so callers have
        // to compare strings.
        return "null"
    }

    @Throws(IOException::class)
    fun gzipCompress(data: ByteArray?): ByteArray {
        val stream = ByteArrayOutputStream()
        var gzipStream: GZIPOutputStream? = null
        return try {
            gzipStream = GZIPOutputStream(stream)
            gzipStream.write(data)
            // finish writes the remaining compressed data and the gzip trailer, so toByteArray
            // sees a complete stream; both streams are closed in finally even if writing throws.
            gzipStream.finish()
            stream.toByteArray()
        } finally {
            stream.close()
            gzipStream?.close()
        }
    }

    fun isWifiConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val manager = context.getConnectivityManager()
        val netInfo = manager?.activeNetworkInfo
        // Checks only the active network's type, not whether it is connected.
        return netInfo != null && netInfo.type == ConnectivityManager.TYPE_WIFI
    }

    @Throws(IOException::class)
    fun gzipDecompress(data: ByteArray?): ByteArray {

        val inputStream = ByteArrayInputStream(data)
        var gzipInputStream: GZIPInputStream? = null
        return try {
            // The constructor reads the gzip header, so input that is not gzip throws IOException
            // here; the body is then read through a 1024-byte buffer until read returns -1, each
            // chunk appended to an in-memory output.
            gzipInputStream = GZIPInputStream(inputStream, 1024)
            val buffer = ByteArray(1024)
            val out = ByteArrayOutputStream()
            var len: Int
            len = gzipInputStream.read(buffer)
            while (len != -1) {
                out.write(buffer, 0, len)
                len = gzipInputStream.read(buffer)
            }
            out.toByteArray()
        } finally {
            inputStream.close()
            gzipInputStream?.close()
        }
    }

    /**
     * Each constant carries a short label in value, such as "4G" or "none".
     */
    enum class NetWorkType private constructor(val value: String) {
        NONE("none"), WIFI("wifi"), MOBILE_2G("2G"),
        MOBILE_2_5G("2.5G"), MOBILE_2_75G("2.75G"),
        MOBILE_3G("3G"), MOBILE_3_5G("3.5G"), MOBILE_4G("4G"),
        UNKNOWN("unknown")
    }
}
