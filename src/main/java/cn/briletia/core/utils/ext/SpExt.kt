/*
 * Reads and writes one preference key through PreferenceHelper, with the receiver as the context.
 * The type of the default fixes the returned type.
 */
package cn.briletia.core.utils.ext

import android.content.Context
import app.android.utils.preference.PreferenceHelper

// The ad layer's spelling of the app's one preference store.
fun <T> Context.getSpValue(key: String, default: T): T = PreferenceHelper.get(this, key, default)

fun Context.putSpValue(key: String, value: Any?) = PreferenceHelper.put(this, key, value)
