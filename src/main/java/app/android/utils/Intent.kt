/*
 * Opens a url with an ACTION_VIEW intent and returns true only when an activity of another package
 * was started for it.
 */
package app.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands a url no router took to the system. A url that would come back to this app (its own
 * deep-link scheme, an unknown host) is not handed on, or the app would route it in a loop.
 */
fun openUrl(context: Context, url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
    if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // When no activity matches, this returns false before startActivity is ever tried.
    val target = intent.resolveActivity(context.packageManager) ?: return false
    if (target.packageName == context.packageName) {
        return false
    }
    return try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
