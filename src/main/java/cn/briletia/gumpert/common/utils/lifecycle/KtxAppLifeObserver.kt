/*
 * Under the process lifecycle, onStart arrives when the app's first activity starts and onStop
 * after its last one stops. Each writes one line to AppLogger under the class name tag, and
 * nothing else changes.
 */
package cn.briletia.gumpert.common.utils.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.time.AppLogger

/**
 * Observes the whole process (added by GumpertContentProvider when lifecycleObserverEnabled is set)
 * and logs when the app comes to the foreground or goes to the background.
 */
class KtxAppLifeObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        AppLogger.log("KtxAppLifeObserver", "app in foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        AppLogger.log("KtxAppLifeObserver", "app in background")
    }
}
