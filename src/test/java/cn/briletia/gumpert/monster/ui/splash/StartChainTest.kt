/*
 * Runs the start-up path: SplashActivity with its privacy dialog, GuideActivity, and
 * MainActivity's tabs built from the config served on port 18080, including the error view and
 * retry. Preference flags written before launch pick the branch: agreePrivacyBefore skips the
 * dialog and skipGuide marks the guide as seen. The private waitFor advances the main looper in
 * quarter-second steps, and nextStarted uses it to take the next recorded Intent. server stays
 * null when the port is already held, so tearDown stops only a server this class started.
 */
package cn.briletia.gumpert.monster.ui.splash

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import app.account.AppConfigStore
import app.android.utils.preference.PreferenceHelper
import app.init.MonsterInitializer
import cn.briletia.gumpert.common.base.BaseAppInitializer
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import cn.briletia.gumpert.monster.ui.guide.GuideActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import testsupport.NoWindowsLeft
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/**
 * The start chain through the app's own code: splash with the privacy prompt, the guide, and the
 * main screen's tabs from the backend stand-in's config (with the error view and retry).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class StartChainTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private var server: BackendServer? = null

    @Before
    fun setUp() {
        // AppConfigStore is a process-wide object: start each test without a loaded config.
        AppConfigStore::class.java.getDeclaredField("config").apply { isAccessible = true }.set(AppConfigStore, null)
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun onMain(block: () -> Unit) = InstrumentationRegistry.getInstrumentation().runOnMainSync(block)

    /** Lets app time pass in steps until the condition holds (or the time is up). */
    private fun waitFor(seconds: Int, condition: () -> Boolean): Boolean {
        // Runs seconds * 4 steps of 250 ms of looper time and checks once more after the last
        // step; waitFor(2) checks nine times in all.
        repeat(seconds * 4) {
            if (condition()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
        return condition()
    }

    /**
     * Returns null if nothing was started within the time.
     */
    private fun nextStarted(seconds: Int): Intent? {
        var intent: Intent? = null
        waitFor(seconds) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent
    }

    private fun tabTitles(activity: Activity): List<String> {
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        return (0 until tabs.tabCount).map {
            // A tab without a custom view or title gives an empty string, so the list always has
            // tabCount entries.
            tabs.getTabAt(it)?.customView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() ?: ""
        }
    }

    private fun agreePrivacyBefore() {
        PreferenceHelper.put(app, BaseAppInitializer.PRIVACY_REMIND_KEY, true)
    }

    private fun skipGuide() {
        // Stores 101, the same value the guide test expects the guide to store itself.
        PreferenceHelper.put(app, GuideActivity.PREF_KEY_GUIDE_VERSION, 101)
    }

    /** Starts the stand-in, unless another test class left one running on the port. */
    private fun startServer() {
        server = runCatching { BackendServer.start(18080) }.getOrNull()
    }

    private fun portFree(): Boolean = runCatching {
        ServerSocket(18080, 1, InetAddress.getByName("127.0.0.1")).close()
    }.isSuccess

    @Test
    fun agreeingToPrivacyLeadsToMainScreenWithConfiguredTabs() {
        startServer()
        skipGuide()
        ActivityScenario.launch(SplashActivity::class.java).use {
            // With no stored consent, the splash shows the privacy dialog during launch.
            val dialog = ShadowDialog.getLatestDialog()
            assertNotNull("privacy prompt shown on first run", dialog)
            onMain { dialog.findViewById<View>(R.id.tv_agree).performClick() }
            // The dismissal reaches the splash screen's listener through the main looper.
            assertTrue(waitFor(2) { MonsterInitializer.isPrivateRemindShowed(app) })

            // Because of skipGuide, the next screen is MainActivity rather than GuideActivity.
            val next = nextStarted(20)
            assertEquals(MainActivity::class.java.name, next?.component?.className)
            // The three tabs are awaited in the process-wide config before MainActivity is
            // launched with the captured Intent.
            assertTrue("config fetched", waitFor(10) { AppConfigStore.getTabs().size == 3 })

            ActivityScenario.launch<MainActivity>(next).use { main ->
                var titles = emptyList<String>()
                assertTrue(waitFor(10) {
                    main.onActivity { titles = tabTitles(it) }
                    titles == listOf("首页", "特惠", "我的")
                })
                main.onActivity {
                    assertEquals(View.GONE, it.findViewById<View>(R.id.error_container).visibility)
                    // A later intent may ask for a tab by its type.
                    val jump = Intent(it, MainActivity::class.java)
                        .putExtra(MainActivity.KEY_JUMP_TO_TAB, MainPageTabType.MINE)
                    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, jump)
                    // In this config the MINE type resolves to the third tab, index 2.
                    assertEquals(2, it.findViewById<ViewPager2>(R.id.view_pager).currentItem)
                }
            }
        }
    }

    @Test
    fun decliningPrivacyClosesTheAppWithoutConsent() {
        ActivityScenario.launch(SplashActivity::class.java).use { scenario ->
            var splash: Activity? = null
            scenario.onActivity { splash = it }
            val dialog = ShadowDialog.getLatestDialog()
            onMain { dialog.findViewById<View>(R.id.tv_disagree).performClick() }
            // This is checked right after the click, so declining finishes the splash
            // synchronously.
            assertTrue(splash!!.isFinishing)
            // The condition is always false, so this only lets two seconds of looper time pass for
            // any late start or preference write to show.
            waitFor(2) { false }
            assertFalse(MonsterInitializer.isPrivateRemindShowed(app))
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun firstRunOfAVersionShowsTheGuideWhichStoresTheVersion() {
        agreePrivacyBefore()
        ActivityScenario.launch(SplashActivity::class.java).use {
            // No guide version is stored in this test, so the splash goes on to the guide.
            assertNull("no prompt once agreed", ShadowDialog.getLatestDialog())
            val next = nextStarted(20)
            assertEquals(GuideActivity::class.java.name, next?.component?.className)
        }
        ActivityScenario.launch(GuideActivity::class.java).use { guide ->
            guide.onActivity { it.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(2, false) }
            waitFor(1) { false }
            guide.onActivity {
                val pager = it.findViewById<ViewPager2>(R.id.view_pager)
                // ViewPager2's first child is its internal RecyclerView, which gives the view
                // holder of the page.
                val page = (pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
                page.findViewById<View>(R.id.view_click_span).performClick()
            }
            // The tap on the last page stores 101, the same value skipGuide writes, and starts
            // MainActivity.
            assertEquals(101, PreferenceHelper.get(app, GuideActivity.PREF_KEY_GUIDE_VERSION, 0) as Int)
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun failedConfigFetchShowsErrorViewAndRetryLoadsTabs() {
        agreePrivacyBefore()
        // The failing fetch needs the port free: a stand-in another test class left running is stopped.
        runCatching { BackendServer.start(18080).stop() }
        // Checked after the stop attempt; if the port is still held, the failing-retry step is
        // skipped.
        val noServer = portFree()
        ActivityScenario.launch(MainActivity::class.java).use { main ->
            main.onActivity {
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.error_container).visibility)
            }
            if (noServer) {
                // No server yet: the fetch fails and the error view stays.
                main.onActivity { it.findViewById<View>(R.id.tv_retry).performClick() }
                waitFor(3) { false }
                main.onActivity { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.error_container).visibility) }
            }

            // startServer leaves server null when the port is taken, but a server already running
            // there still answers the retry.
            startServer()
            main.onActivity { it.findViewById<View>(R.id.tv_retry).performClick() }
            var hidden = false
            assertTrue(waitFor(10) {
                main.onActivity { hidden = it.findViewById<View>(R.id.error_container).visibility == View.GONE }
                hidden
            })
            main.onActivity { assertEquals(3, it.findViewById<TabLayout>(R.id.tab_layout).tabCount) }
        }
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        agreePrivacyBefore()
        ActivityScenario.launch(MainActivity::class.java).use { main ->
            main.onActivity {
                // The first back press does not finish the activity and the second does; both run
                // in one callback, so no looper time passes between them.
                it.onBackPressed()
                assertFalse(it.isFinishing)
                it.onBackPressed()
                assertTrue(it.isFinishing)
            }
        }
    }
}
