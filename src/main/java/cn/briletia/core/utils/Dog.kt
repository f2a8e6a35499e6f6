/*
 * Thin wrappers over android.util.Log at fixed levels; all but d(tag, msg) log under the single
 * NebulaeAd tag, so one logcat filter catches them.
 */
package cn.briletia.core.utils

import android.util.Log

/**
 * 广告层的日志
 */
object Dog {
    private const val TAG = "NebulaeAd"

    fun v(msg: String) {
        Log.v(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
