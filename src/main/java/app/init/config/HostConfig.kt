/*
 * Picks the online or test API host from string resources, based on the api_env resource.
 */
package app.init.config

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R

object HostConfig {
    /**
     * Lazy, so the string is read on first access and CONTEXT must already be set.
     */
    private val onlineHost by lazy { BaseApplication.CONTEXT.getString(R.string.online_host) }
    private val testHost by lazy { BaseApplication.CONTEXT.getString(R.string.test_host) }

    val host: String
        get() = if (isOnline()) onlineHost else testHost

    //App是否连上线上环境
    fun isOnline(): Boolean {
        val context = BaseApplication.CONTEXT
        // Any value other than "test", unknown values included, counts as online.
        return when (context.getString(R.string.api_env)) {
            "online" -> true
            "test" -> false
            else -> true
        }
    }
}
