/*
 * Covers the same splash ad, with the start-up done by hand instead of through the privacy prompt.
 * Before launch the privacy flag and guide version are stored, so SplashActivity skips the prompt,
 * and NebulaeTestSupport.start brings up the SDK. The test waits for the jump view in fl_ad and
 * the show track of neb-splash-1. It then taps skip and checks that the next activity started is
 * MainActivity.
 */
package cn.briletia.core

import android.widget.FrameLayout
import androidx.test.core.app.ActivityScenario
import app.android.utils.preference.PreferenceHelper
import cn.briletia.gumpert.common.base.BaseAppInitializer
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.core.NebulaeTestSupport.find
import cn.briletia.core.NebulaeTestSupport.main
import cn.briletia.core.NebulaeTestSupport.onMain
import cn.briletia.core.NebulaeTestSupport.waitFor
import cn.briletia.core.NebulaeTestSupport.waitForTrack
import cn.briletia.gumpert.monster.ui.guide.GuideActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import cn.briletia.gumpert.monster.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import testsupport.NoWindowsLeft
import cn.briletia.gumpert.monster.R as AppR

/**
 * The splash ad at app start: with the privacy prompt already agreed to and the SDK started as
 * MonsterInitializer starts it, SplashActivity shows the Nebulae ad in fl_ad; skip moves on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SplashAdStartTest.AdTestApplication::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SplashAdStartTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    /** The app's base application without the start hooks of MonsterApplication (push, crash SDKs). */
    class AdTestApplication : BaseApplication() {
        // Both hooks are empty, so no process-specific start-up runs when Robolectric creates this
        // application.
        override fun onMainProcessCreate() {}
        override fun onSubProcessCreate() {}
    }

    @Test
    fun splashAdShowsAtStartAndSkipMovesOn() {
        NebulaeTestSupport.start()
        // Stored before launch. Setting the flag after SplashActivity has read it would have no
        // effect.
        PreferenceHelper.put(NebulaeTestSupport.app, BaseAppInitializer.PRIVACY_REMIND_KEY, true)
        PreferenceHelper.put(NebulaeTestSupport.app, GuideActivity.PREF_KEY_GUIDE_VERSION, 101)
        ActivityScenario.launch(SplashActivity::class.java).use { scenario ->
            var splash: SplashActivity? = null
            scenario.onActivity { splash = it }
            val flAd = main { splash!!.findViewById<FrameLayout>(AppR.id.fl_ad) }
            waitFor("splash ad in fl_ad") { find(flAd, R.id.tv_jump_to_ad_target) != null }
            waitForTrack("/track/show?bid=neb-splash-1")
            // ll_skip lives inside the splash ad's layout under fl_ad.
            onMain { find(flAd, R.id.ll_skip)!!.performClick() }
            // peekNextStartedActivity leaves the intent queued. The next line then takes it with
            // nextStartedActivity.
            waitFor("next screen") { shadowOf(NebulaeTestSupport.app).peekNextStartedActivity() != null }
            assertEquals(MainActivity::class.java.name, main { shadowOf(NebulaeTestSupport.app).nextStartedActivity.component?.className })
        }
    }
}
