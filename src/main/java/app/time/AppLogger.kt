/*
 * Wraps android.util.Log behind one switch shared by the whole process. Debug and info lines check
 * the switch; error lines skip it.
 */
package app.time

import android.util.Log

/**
 * The app's logger: debug/info/error lines through android.util.Log, switched on or off once at
 * start (MonsterInitializer reads R.string.log_enable). Errors are always logged.
 */
object AppLogger {
    private const val DEFAULT_TAG = "AppLogger"
    /**
     * Starts as true, so lines logged before setLogEnabled runs are written.
     */
    private var logEnabled = true

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    fun log(tag: String, msg: Any?) {
        // A null msg prints as "null" through Kotlin's Any?.toString.
        if (logEnabled) Log.d(tag, msg.toString())
    }

    /**
     * Passing the throwable makes Log add its stack trace to the line.
     */
    fun log(tag: String, msg: Any?, tr: Throwable) {
        if (logEnabled) Log.d(tag, msg.toString(), tr)
    }

    /**
     * Another name for info, with the same switch check.
     */
    fun logI(tag: String, msg: Any?) = info(tag, msg)

    fun info(tag: String, msg: Any?) {
        if (logEnabled) Log.i(tag, msg.toString())
    }

    fun error(tag: String, msg: Any?) {
        Log.e(tag, msg.toString())
    }

    fun error(msg: Any?) = error(DEFAULT_TAG, msg)
}
