/*
 * Reads the channel string from the installed app's manifest meta-data each time it is called.
 */
package app.share

import android.content.pm.PackageManager
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.BuildConfig

/**
 * The distribution channel reported to analytics and crash reporting: the manifest's UMENG_CHANNEL
 * meta-data, or the build flavor when the manifest names none.
 */
object ChannelHelper {
    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    fun getChannel(): String {
        val context = BaseApplication.CONTEXT
        // Without GET_META_DATA, the returned ApplicationInfo carries no metaData.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing bundle, a missing key or a value that is not a String all give the flavor
        // instead.
        return info.metaData?.getString(CHANNEL_KEY) ?: BuildConfig.FLAVOR
    }
}
