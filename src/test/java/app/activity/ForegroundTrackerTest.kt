/*
 * Feeds ForegroundTracker activity start and stop callbacks by hand and counts the
 * AppForegroundEvent posts. A RedirectActivity that hands over to the next screen must produce
 * exactly one event.
 */
package app.activity

import android.app.Activity
import android.app.Application
import androidx.test.platform.app.InstrumentationRegistry
import cn.briletia.gumpert.common.event.AppForegroundEvent
import cn.briletia.gumpert.monster.ui.RedirectActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The app's return to the foreground, as the starts and stops of its activities show it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ForegroundTrackerTest {

    @Test
    fun returnThroughARedirectIsPostedByTheActivityItOpens() {
        val events = mutableListOf<Long>()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.runOnMainSync {
            // observeForever must be called on the main thread, hence the runOnMainSync block.
            LiveEventBus.get(AppForegroundEvent::class.java).observeForever { events += it.backgroundMillis }
            val tracker = ForegroundTracker()
            val redirect = Robolectric.buildActivity(RedirectActivity::class.java).get()
            // The redirect opens the next screen before it stops, as activities do
            tracker.onActivityStarted(redirect)
            tracker.onActivityStarted(Robolectric.buildActivity(Activity::class.java).get())
            // The second start comes while the redirect is still started, so the started count
            // never drops to zero between these calls.
            tracker.onActivityStopped(redirect)
        }
        // Lets the posted event reach the observer before the events are counted.
        instrumentation.waitForIdleSync()
        assertEquals(1, events.size)
    }
}
