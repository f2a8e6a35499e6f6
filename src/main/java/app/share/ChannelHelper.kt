package app.share

import cn.briletia.gumpert.monster.BuildConfig

/**
 * The distribution channel reported to analytics and crash reporting: the build's flavor.
 */
object ChannelHelper {
    fun getChannel(): String = BuildConfig.FLAVOR
}
