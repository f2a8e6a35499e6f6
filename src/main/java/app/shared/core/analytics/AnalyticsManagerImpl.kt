/*
 * A one-method front that passes the activity straight to UmengManager.onAppStart.
 */
package app.shared.core.analytics

import android.app.Activity
import app.analytics.umeng.UmengManager

/**
 * The app's analytics entry: reports an app start to Umeng (push's app-start statistics).
 */
object AnalyticsManagerImpl {

    fun onAppStart(activity: Activity) {
        UmengManager.onAppStart(activity)
    }
}
