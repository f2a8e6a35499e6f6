@file:JvmName("LoggerKt")

package app.shop.lib.common.utils.ext

import app.time.AppLogger

/** Logs this text as a debug line through AppLogger. */
@JvmOverloads
fun String.debug(tag: String = "Logger") = AppLogger.log(tag, this)
