@file:JvmName("ThreadUtils")

package app.scope

import android.os.Looper
import cn.briletia.core.utils.ext.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unused")
fun postToMainThread(runnable: Runnable) {
    // The call returns at once without waiting for the runnable to run.
    AppScope.launch(Dispatchers.Main) { runnable.run() }
}

@Suppress("unused")
fun runOnMainThread(runnable: Runnable) {
    // On the main looper the runnable runs at once; off it, the runnable is dispatched to the main thread
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable.run()
    } else {
        AppScope.launch(Dispatchers.Main) { runnable.run() }
    }
}

@Suppress("unused")
fun runInScope(runnable: Runnable) {
    // No dispatcher is passed, so the runnable runs on whatever context AppScope carries.
    AppScope.launch { runnable.run() }
}
