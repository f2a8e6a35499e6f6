/*
 * Reads and writes SharedPreferences entries. The typed call is chosen at runtime from the default
 * or the value. save, getBoolean, putBoolean and Context.getPreference all pass through get and
 * put, so they share one file.
 */
package app.android.utils.preference

import android.content.Context

/**
 * The app's one key-value store (SharedPreferences). Every PreferenceHelper spelling in the app
 * hands on to this object, so a key written in one file is read back in another.
 * The type of the default (or of the value) picks the typed getter/setter.
 */
object PreferenceHelper {
    const val PREFS_NAME = "gumpert_prefs"

    @JvmStatic
    @JvmOverloads
    @Suppress("UNCHECKED_CAST")
    fun <T> get(context: Context, key: String, default: T, name: String = PREFS_NAME): T {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // For example, get(ctx, "k", 5L) calls getLong. A String or null default goes to
        // getString. Defaults must be Int, Long, Boolean, Float, String or null, because any other
        // type meets the String? cast. The unchecked cast to T relies on the key holding the type
        // that the default names.
        return when (default) {
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default as String?)
        } as T
    }

    @JvmStatic
    @JvmOverloads
    fun put(context: Context, key: String, value: Any?, name: String = PREFS_NAME) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        // Values of any other type are stored as their toString text. A null value goes to
        // putString(key, null), which removes the key.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after this sees the new value.
        editor.apply()
    }

    @JvmStatic
    fun save(context: Context, key: String, value: Any?) = put(context, key, value)

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean = get(context, key, default)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = put(context, key, value)
}

/**
 * Uses the default file and a Long default, so the value is read with getLong.
 */
fun Context.getPreference(key: String, default: Long): Long = PreferenceHelper.get(this, key, default)
