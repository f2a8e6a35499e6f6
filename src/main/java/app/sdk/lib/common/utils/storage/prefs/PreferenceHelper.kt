/*
 * Forwards get and put to app.android.utils.preference.PreferenceHelper with its default file
 * name, so keys are shared with the other spellings.
 */
package app.sdk.lib.common.utils.storage.prefs

import android.content.Context
import app.android.utils.preference.PreferenceHelper as Store

/** Another spelling of the app's one preference store (called from Java, so not a type alias). */
object PreferenceHelper {
    @JvmStatic
    fun <T> get(context: Context, key: String, default: T): T = Store.get(context, key, default)

    @JvmStatic
    fun put(context: Context, key: String, value: Any?) = Store.put(context, key, value)
}
