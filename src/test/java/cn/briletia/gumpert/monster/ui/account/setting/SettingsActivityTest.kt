/*
 * Drives the settings screen under Robolectric against a BackendServer on port 18080, which each
 * test starts in setUp and stops in tearDown. Each test launches SettingsActivity, keeps the
 * activity from its onActivity callback and clicks a row. It then polls through
 * MineTestSupport.waitFor, which advances the main looper between checks, until the expected state
 * appears. The logout test confirms the latest alert dialog and expects a cleared session and a
 * finishing screen. The city test waits for the city list, opens the picker fragment, taps one
 * entry and expects that name on the city row.
 */
package cn.briletia.gumpert.monster.ui.account.setting

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import app.city.CityRepository
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.waitFor
import com.zaaach.citypicker.CityPicker
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.BackendServer
import testsupport.NoWindowsLeft

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SettingsActivityTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // startServer also logs out, so every test starts with no session, and the logout test has
        // to log in itself.
        server = MineTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun logoutAfterConfirmEndsTheSessionAndTheScreen() {
        MineTestSupport.login(server, "13800000201")
        val scenario = ActivityScenario.launch(SettingsActivity::class.java)
        // The reference is kept outside onActivity so the later wait can read isFinishing after
        // the callback has returned.
        var settings: SettingsActivity? = null
        scenario.onActivity {
            settings = it
            val logout = it.findViewById<TextView>(R.id.tv_logout)
            org.junit.Assert.assertEquals(View.VISIBLE, logout.visibility)
            logout.performClick()
        }
        // The dialog appears after the click has been handled, so the test polls ShadowAlertDialog
        // instead of reading it right away.
        waitFor("confirm dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        scenario.onActivity {
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Both conditions are needed: a cleared session alone would pass even if the screen stayed
        // open.
        waitFor("logged out and finished") { !AccountRepository.isLoggedIn() && settings!!.isFinishing }
        assertFalse(AccountRepository.isLoggedIn())
    }

    @Test
    fun pickingACityShowsItOnTheCityRow() {
        // The city list is process-wide, so it is loaded only if an earlier test has not already
        // filled it, and the wait below holds until at least 22 entries are present.
        if (CityRepository.getCityList()!!.isEmpty()) CityRepository.loadCities(MineTestSupport.app())
        waitFor("cities") { CityRepository.getCityList()!!.size >= 22 }
        lateinit var settings: SettingsActivity
        ActivityScenario.launch(SettingsActivity::class.java).onActivity {
            settings = it
            it.findViewById<View>(R.id.city_container).performClick()
        }
        var list: ListView? = null
        // The picker is a DialogFragment found by CityPicker.TAG, and its list view exists only
        // once the dialog is created, so the probe stays false until then.
        waitFor("city picker") {
            val picker = settings.supportFragmentManager.findFragmentByTag(CityPicker.TAG) as DialogFragment?
            list = picker?.dialog?.findViewById(android.R.id.list)
            list != null
        }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // first throws if no adapter item equals the city name, which fails the test rather
            // than clicking a wrong row.
            val position = (0 until list!!.adapter.count).first { i -> list!!.adapter.getItem(i) == "上海" }
            list!!.performItemClick(null, position, position.toLong())
        }
        waitFor("city row") { settings.findViewById<TextView>(R.id.tv_current_city).text.toString() == "上海" }
    }
}
