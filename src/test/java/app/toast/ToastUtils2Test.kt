/*
 * Shows two messages through ToastUtils2 with 2.5 seconds of main-looper time between them, then
 * checks the toasts that Robolectric's ShadowToast recorded.
 */
package app.toast

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The one tracked toast: a call after it has hidden shows a new one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ToastUtils2Test {

    @Test
    fun messageAfterAShortToastHidIsShownAnew() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Clears the private static currentToast by reflection, so a toast left over from an
        // earlier test cannot be taken as the tracked one.
        ToastUtils2::class.java.getDeclaredField("currentToast").apply { isAccessible = true }.set(null, null)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.runOnMainSync { ToastUtils2.show(app, "已复制") }
        // A short toast is on screen for two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        instrumentation.runOnMainSync { ToastUtils2.show(app, "已领取") }
        // Both calls must have shown a toast, and the latest must carry the second text.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("已领取", ShadowToast.getTextOfLatestToast())
    }
}
