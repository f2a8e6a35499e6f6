/*
 * Checks that dismissing a LoadingDialog that was never shown throws nothing.
 */
package app.widget.dialog

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The loading dialog closed before it was ever shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LoadingDialogTest {

    @Test
    fun dismissBeforeShowIsHarmless() {
        var error: Throwable? = null
        // The dialog is built and dismissed on the main thread, and runCatching captures any throw
        // so assertNull reports it.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            error = runCatching { LoadingDialog(ApplicationProvider.getApplicationContext<Application>()).dismiss() }.exceptionOrNull()
        }
        assertNull(error)
    }
}
