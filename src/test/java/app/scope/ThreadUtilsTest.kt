/*
 * Checks that runOnMainThread, called from the test thread, runs its block on the main looper's
 * thread, which has its own thread in this looper mode.
 */
package app.scope

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ThreadUtilsTest {
    @Test
    fun runOnMainThreadFromAnotherThreadRunsOnTheMainThread() {
        // The queue holds one entry; poll returns null after five seconds if the block never runs,
        // which fails the comparison.
        val ranOn = ArrayBlockingQueue<Thread>(1)
        runOnMainThread { ranOn.put(Thread.currentThread()) }
        assertEquals(Looper.getMainLooper().thread, ranOn.poll(5, TimeUnit.SECONDS))
    }
}
