/*
 * Wraps Dog's debug, error, info, verbose and warning calls so a message is logged only while
 * NebulaeAdConfig.printLogEnable is true; the receiver-less forms delegate to the extensions and
 * pass the same check.
 */
package cn.briletia.core.utils.ext

import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.utils.Dog

fun String.logd(tag: String? = "") {
    // The flag is read on every call, so changing it affects all later messages.
    if (NebulaeAdConfig.printLogEnable) {
        Dog.d(this)
    }
}

fun String.loge(tag: String? = "") {
    if (NebulaeAdConfig.printLogEnable) {
        Dog.e(this)
    }
}

fun String.logi(tag: String? = "") {
    if (NebulaeAdConfig.printLogEnable) {
        Dog.i(this)
    }
}

fun String.logv(tag: String? = "") {
    if (NebulaeAdConfig.printLogEnable) {
        Dog.v(this)
    }
}

fun String.logw(tag: String? = "") {
    if (NebulaeAdConfig.printLogEnable) {
        Dog.w(this)
    }
}

/**
 * Forms without a receiver, used where there is no string to call on.
 */
fun logd(msg: String) = msg.logd()

/**
 * Same check as String.loge, since it delegates to it.
 */
fun loge(msg: String) = msg.loge()

fun logi(msg: String) = msg.logi()

fun logv(msg: String) = msg.logv()

fun logw(msg: String) = msg.logw()
