/*
 * Checks WebViewPool helpers through WebTabFragment and ChromeClientImpl. A view returned to the
 * pool must come back with an unchanged user agent, alerts must be answered, mixed content must be
 * refused, and an unattached helper must survive reset and destroy. Work that creates views runs
 * on the main thread, inside onActivity or runOnMainSync. setUp empties the pool, so the first
 * obtain builds a fresh view.
 */
package app.web

import android.app.Application
import android.content.ComponentName
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.ui.web.WebTabFragment
import com.tencent.smtt.export.external.interfaces.JsResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import testsupport.NoWindowsLeft

/** The pooled helper: the user agent of a reused view, its settings, its reset and a page's alert. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WebViewHelperTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        BaseApplication.CONTEXT = app
        WebTestKit.emptyPool()
    }

    @Test
    fun reusedViewKeepsOneAppSuffixInItsUserAgent() {
        // AppCompatActivity is registered with the package manager so ActivityScenario can launch
        // it as a bare host.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, AppCompatActivity::class.java))
        ActivityScenario.launch(AppCompatActivity::class.java).onActivity { host ->
            val agents = (1..2).map {
                val tab = WebTabFragment()
                tab.setUrl("http://127.0.0.1:18080/h5/home")
                host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
                val x5 = WebTestKit.x5Of(host)
                // The agent is read while the tab is attached, before its view goes back to the
                // pool.
                val agent = x5 to x5.settings.userAgentString
                // Leaving the tab hands its view back to the pool
                host.supportFragmentManager.beginTransaction().remove(tab).commitNow()
                agent
            }
            assertSame(agents[0].first, agents[1].first)
            assertEquals(agents[0].second, agents[1].second)
            // A single " weiche__" occurrence shows the suffix was not added a second time when
            // the reused view was set up again.
            assertEquals(1, Regex(" weiche__").findAll(agents[1].second).count())
        }
    }

    @Test
    fun alertIsShownAndConfirmedSoThePageGoesOn() {
        var confirmed = false
        var handled = false
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val helper = WebViewPool.obtain(app)
            // onJsAlert must return true and call confirm, or the page's script would stay blocked
            // on the alert.
            handled = ChromeClientImpl(helper).onJsAlert(com.tencent.smtt.sdk.WebView(app), "http://127.0.0.1:18080/h5/home", "已领取",
                object : JsResult {
                    override fun confirm() { confirmed = true }
                    override fun cancel() {}
                })
        }
        assertTrue(handled)
        assertTrue(confirmed)
    }

    @Test
    fun pageLoadsNoInsecureContent() {
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, AppCompatActivity::class.java))
        ActivityScenario.launch(AppCompatActivity::class.java).onActivity { host ->
            val tab = WebTabFragment()
            tab.setUrl("https://127.0.0.1:18080/h5/home")
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            // Read on the android WebView under the X5 view, the one that actually loads the page.
            val settings = WebTestKit.webOf(WebTestKit.x5Of(host)).settings
            assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.mixedContentMode)
        }
    }

    @Test
    fun helperNeverAttachedCanBeResetThenDestroyed() {
        var error: Throwable? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // reset and destroy follow obtain with no fragment or screen in between; runCatching
            // captures any throw for the assertion below.
            error = runCatching { WebViewPool.obtain(app).apply { reset() }.destroy() }.exceptionOrNull()
        }
        assertNull(error)
    }
}
