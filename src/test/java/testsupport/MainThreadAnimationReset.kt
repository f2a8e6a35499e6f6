/*
 * Robolectric lifecycle plugin that runs at application setup and empties the main thread's slot
 * in the animation handler's ThreadLocal. It runs the clearing inline when already on the main
 * thread; otherwise it posts it to the main looper and waits up to ten seconds.
 */
package testsupport

import android.os.Handler
import android.os.Looper
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Between tests Robolectric clears the animation handler of the thread it resets on; with the main
 * looper on its own thread (LooperMode.INSTRUMENTATION_TEST) the main thread's handler keeps the
 * animators an earlier test left running, and no later animation gets a frame. Each test starts
 * with a fresh one there.
 */
class MainThreadAnimationReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val main = Looper.getMainLooper() ?: return
        val field = Class.forName("android.animation.AnimationHandler").getDeclaredField("sAnimatorHandler")
        val done = CountDownLatch(1)
        val clear = Runnable {
            (field.apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
            done.countDown()
        }
        if (main.thread == Thread.currentThread()) clear.run() else Handler(main).post(clear)
        done.await(10, TimeUnit.SECONDS)
    }
}
