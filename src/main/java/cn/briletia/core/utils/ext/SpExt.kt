package cn.briletia.core.utils.ext

import android.content.Context

private const val SP_NAME = "nebulae_ad_sp"

/**
 * 读 SharedPreferences，类型由默认值决定(String/Int/Long/Float/Boolean)
 */
@Suppress("UNCHECKED_CAST")
fun <T> Context.getSpValue(key: String, default: T): T {
    val sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    return when (default) {
        is String -> sp.getString(key, default)
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        is Float -> sp.getFloat(key, default)
        is Boolean -> sp.getBoolean(key, default)
        else -> throw IllegalArgumentException("unsupported type of $key")
    } as T
}

fun <T> Context.putSpValue(key: String, value: T) {
    val editor = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
    when (value) {
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Boolean -> editor.putBoolean(key, value)
        else -> throw IllegalArgumentException("unsupported type of $key")
    }
    editor.apply()
}
