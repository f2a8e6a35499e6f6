package cn.briletia.gumpert.monster.ui.account.can

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import app.account.login.WalletRepository
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.ui.account.login.LoginActivity
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.ok
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.server.BackendServer
import testsupport.NoWindowsLeft

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CanActivityTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A new server for every test; tearDown stops it so the next test can start its own.
        server = MineTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun walletShowsTheAmountsAndLoggedOutTapAsksForLogin() {
        MineTestSupport.login(server, "13800000401")
        // The expected balance, unconfirmed and received amounts, fetched from the server before
        // the page asks for them.
        val info = runBlocking { ok(WalletRepository.fetchCanInfo()) }
        lateinit var activity: CanActivity
        ActivityScenario.launch(CanActivity::class.java).onActivity { activity = it }
        // The page loads its data asynchronously, so the balance is polled until it shows the
        // fetched value.
        waitFor("amounts") { activity.findViewById<TextView>(R.id.tv_balance).text.toString() == info.balance.toString() }
        assertEquals(info.unconfirmed.toString(), activity.findViewById<TextView>(R.id.tv_immediately_receipt).text.toString())
        assertEquals(info.total_rc_amount.toString(), activity.findViewById<TextView>(R.id.tv_already_receipt).text.toString())

        // The session ends after the page is already showing, so the later tap runs while logged
        // out.
        AccountRepository.logout()
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            activity.findViewById<View>(R.id.immediately_receipt_container).performClick()
        }
        // Robolectric records started activities instead of running them; the next one recorded
        // must be LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun recordsLoadPage1WithTheTotalThenPage2() {
        MineTestSupport.login(server, "13800000402")
        // Both pages are fetched first, so their sizes give the expected item counts before and
        // after load-more.
        val page1 = runBlocking { ok(WalletRepository.loadReceiptPage(1)) }
        val page2 = runBlocking { ok(WalletRepository.loadReceiptPage(2)) }
        lateinit var activity: CanRecordActivity
        ActivityScenario.launch(CanRecordActivity::class.java).onActivity { activity = it }
        val list = { activity.findViewById<RecyclerView>(R.id.recycler_view) }
        waitFor("page 1") { list().adapter!!.itemCount == page1.rclist.size }
        // Also waits for the refresh layout to return to None, so load-more is not started while
        // the first refresh is still running.
        waitFor("total on page 1") {
            val amount = activity.findViewById<TextView>(R.id.tv_amount)
            amount.text.toString() == page1.total_amount.toString() && amount.visibility == View.VISIBLE &&
                activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None
        }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // Started on the main thread, where the refresh layout's views must be touched.
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        }
        // Page 2 is appended to page 1, not put in its place: the count is the sum of both.
        waitFor("page 2") { list().adapter!!.itemCount == page1.rclist.size + page2.rclist.size }
    }
}
