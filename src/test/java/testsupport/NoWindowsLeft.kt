/*
 * JUnit rule that runs a cleanup loop of up to ten rounds once the test body ends, whether it
 * passed or failed. In each round, on the main thread, it destroys the activities still open and
 * removes every root view; it then waits for the main looper to idle and checks, on the main
 * thread, whether any root view came back. destroyOpenActivities runs inside each round's
 * main-thread block. If windows remain after ten rounds, closeAll throws.
 */
package testsupport

import android.app.Activity
import android.view.WindowManagerGlobal
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * Ends each test with nothing left on screen: the activities it started and left open are
 * destroyed, the windows still shown (dialogs, popups) are removed, and the main looper settles.
 * With the main looper on its own thread, Robolectric resets the display while that thread still
 * runs; a window left there draws a frame (after a late image or response) against no display,
 * and the main looper dies for every later test.
 */
class NoWindowsLeft : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            try {
                base.evaluate()
            } catch (failure: Throwable) {
                // If the test itself failed, a cleanup error is added as suppressed, so the test's
                // own failure is the one thrown.
                runCatching { closeAll() }.exceptionOrNull()?.let(failure::addSuppressed)
                throw failure
            }
            // After a passing test, a cleanup error propagates and fails the test.
            closeAll()
        }
    }

    private fun closeAll() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // what was due may open another window (a dialog after a response): close until none is left
        repeat(10) {
            var left = false
            instrumentation.runOnMainSync {
                destroyOpenActivities()
                val windows = WindowManagerGlobal.getInstance()
                windows.viewRootNames.forEach { name -> windows.getRootView(name)?.let { windows.removeView(it, true) } }
            }
            // Lets the work queued by the removals run; that work may open a new window, which the
            // next check then sees.
            instrumentation.waitForIdleSync()
            instrumentation.runOnMainSync { left = WindowManagerGlobal.getInstance().viewRootNames.isNotEmpty() }
            if (!left) return
        }
        throw AssertionError("windows keep opening after the test")
    }

    /** Takes each activity still open down through its lifecycle, as the system would on finishing it. */
    private fun destroyOpenActivities() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        val performStop = Activity::class.java.getDeclaredMethod("performStop", Boolean::class.javaPrimitiveType, String::class.java)
            .apply { isAccessible = true }
        // Each activity gets only the steps its stage still lacks: a RESUMED one is paused,
        // stopped and destroyed; a PAUSED, STARTED or RESTARTED one is stopped and destroyed; a
        // STOPPED or CREATED one is only destroyed.
        for (stage in listOf(Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED, Stage.STOPPED, Stage.CREATED)) {
            for (activity in monitor.getActivitiesInStage(stage)) {
                if (stage == Stage.RESUMED) instrumentation.callActivityOnPause(activity)
                if (stage != Stage.STOPPED && stage != Stage.CREATED) performStop.invoke(activity, false, "test ended")
                instrumentation.callActivityOnDestroy(activity)
            }
        }
    }
}
