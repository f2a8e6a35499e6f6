/*
 * Exercises the app's own first start. The backend server is started and its records cleared, but
 * NebulaeTestSupport.start is not called, so only the app's own code can bring the SDK up. With no
 * application set in @Config, Robolectric uses the one from the manifest. The test taps agree on
 * the prompt SplashActivity shows, waits for NebulaeManager to report it is initialised and checks
 * the boot mark. It then waits for the splash ad's jump view in fl_ad and for the show track of
 * bid neb-splash-1.
 */
package cn.briletia.core

import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ActivityScenario
import app.android.utils.preference.PreferenceHelper
import cn.briletia.core.NebulaeTestSupport.find
import cn.briletia.core.NebulaeTestSupport.main
import cn.briletia.core.NebulaeTestSupport.onMain
import cn.briletia.core.NebulaeTestSupport.waitFor
import cn.briletia.core.NebulaeTestSupport.waitForTrack
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.monster.ui.guide.GuideActivity
import cn.briletia.gumpert.monster.ui.splash.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import testsupport.NoWindowsLeft
import cn.briletia.gumpert.monster.R as AppR

/**
 * First start of the real app: agreeing to the privacy prompt runs MonsterInitializer, which starts
 * the Nebulae SDK (JNI marks, app ids), and SplashActivity shows the splash ad from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SplashAdAppStartTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()


    @Test
    fun agreeingToPrivacyStartsTheSdkAndShowsTheSplashAd() {
        NebulaeTestSupport.startServer()
        NebulaeTestSupport.clearRecords()
        // Stores guide version 101 before launch so SplashActivity reads it on start.
        PreferenceHelper.put(NebulaeTestSupport.app, GuideActivity.PREF_KEY_GUIDE_VERSION, 101)
        ActivityScenario.launch(SplashActivity::class.java).use { scenario ->
            var splash: SplashActivity? = null
            scenario.onActivity { splash = it }
            // The latest dialog is taken as the privacy prompt opened during launch. If no dialog
            // has been shown, the next line throws.
            val dialog = ShadowDialog.getLatestDialog()
            // AppR is the app module's resources. The unqualified R used for the ad views is the
            // core module's.
            onMain { dialog.findViewById<View>(AppR.id.tv_agree).performClick() }
            // the prompt's dismissal (and so the SDK start) comes through the main looper
            waitFor("SDK started by MonsterInitializer") { NebulaeManager.isInitialized() }
            assertTrue("boot mark from native-lib", NebulaeManager.getBootMark().isNotEmpty())
            // fl_ad is looked up once on the main thread. The waits below search under it for the
            // core module's jump view.
            val flAd = main { splash!!.findViewById<FrameLayout>(AppR.id.fl_ad) }
            waitFor("splash ad in fl_ad") { find(flAd, R.id.tv_jump_to_ad_target) != null }
            waitForTrack("/track/show?bid=neb-splash-1")
        }
    }
}
