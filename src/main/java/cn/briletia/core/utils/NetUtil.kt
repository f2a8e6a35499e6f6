/*
 * Forwards network queries to the common NetUtil under the names the ad code calls. Only the local
 * IP lookup catches exceptions and turns them into an empty string; the other calls pass failures
 * through to the caller.
 */
package cn.briletia.core.utils

import android.content.Context
import cn.briletia.gumpert.common.utils.NetUtil as Net

/** The ad layer's spelling of cn.briletia.gumpert.common.utils.NetUtil. */
object NetUtil {
    fun isNetworkConnected(context: Context?): Boolean = Net.isNetworkAvailable(context)
    fun isNetworkWifi(context: Context?): Boolean = Net.isWifiConnected(context)
    fun getLocalIPAddress(): String = try {
        Net.getLocalIpAddress()
    } catch (e: Exception) {
        ""
    }
    fun getOperatorCode(): String = Net.getSimOperator()
    fun getNetWorkType() = Net.getNetworkType()
}
