/*
 * Context extensions that fetch three system services by name and cast them to nullable types, so
 * a missing service gives null instead of a cast failure. Java callers see them in the class
 * SystemServiceKt.
 */
@file:JvmName("SystemServiceKt")

package app.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager

fun Context.getConnectivityManager(): ConnectivityManager? =
    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

fun Context.getTelephonyManager(): TelephonyManager? =
    getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

fun Context.getInputMethodManager(): InputMethodManager? =
    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
