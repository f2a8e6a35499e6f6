/*
 * Exercises MineFragment inside a bare AppCompatActivity against the BackendServer on port 18080.
 * The tests cover the logged-in header and goods, the logged-out prompt, and the reload after a
 * login made while the host is stopped and a request holds the server. They also cover load-more
 * paging, the adapter's handling of feed ad rows, and the popup shown on the tab. showMineTab must
 * run before any view lookup, because fragment and host are lateinit and set only there. Expected
 * data comes from calling MineRepository directly, and each check is polled on the main thread
 * through MineTestSupport.waitFor.
 */
package cn.briletia.gumpert.monster.ui.mine

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import app.account.login.MineRepository
import app.router.RouterManager
import cn.briletia.gumpert.monster.ui.account.login.LoginActivity
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.ui.mine.adapter.ShowcaseAdapter
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.WebPageOpenEvent
import cn.briletia.gumpert.monster.utils.MonsterRouter
import cn.briletia.gumpert.monster.widget.dialog.AppEventDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.ok
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.waitFor
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.Socket
import org.robolectric.annotation.LooperMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import testsupport.NoWindowsLeft

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MineFragmentTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var server: BackendServer
    private lateinit var fragment: MineFragment
    private lateinit var host: ActivityController<AppCompatActivity>

    @Before
    fun setUp() {
        // startServer also logs out, so the tests that never call login see the logged-out state.
        server = MineTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun showMineTab() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // setup drives the activity to resumed, and commitNow attaches the fragment at once,
            // so its view exists when this block returns.
            host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            fragment = MineFragment()
            host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheUserAndTheRecommendedGoods() {
        MineTestSupport.login(server, "13800000101")
        // Page 1 is fetched directly, so the expected titles and count come from the same server
        // data the fragment loads.
        val goods = runBlocking { ok(MineRepository.fetchMineRecommends(1)).goods }
        showMineTab()
        val nickname = AccountRepository.getUserInfo()!!.nickname
        // The adapter may also hold ad rows, so the count is compared with >= rather than for
        // equality.
        waitFor("user and goods") { text(R.id.tv_nickname) == nickname && fragment.mShowcaseAdapter.itemCount >= goods.size }
        waitFor("first good bound") {
            // The feed ad takes the first row when it loads before the goods.
            val first = (0 until fragment.mShowcaseAdapter.itemCount).first { fragment.mShowcaseAdapter.getItemViewType(it) != DataType.SATELLINK.value }
            // findViewHolderForAdapterPosition returns null until the row is laid out, which keeps
            // the wait polling.
            val row = fragment.requireView().findViewById<RecyclerView>(R.id.rv_showcase).findViewHolderForAdapterPosition(first)
            row?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == goods[0].title
        }
    }

    @Test
    fun loggedOutShowsTheLoginPromptAndLoginReloads() {
        showMineTab()
        waitFor("login prompt") {
            // The refresh state must be back to None first, so the refresh started by the later
            // login can be told apart.
            text(R.id.tv_nickname) == fragment.getString(R.string.mine_login_prompt) && fragment.mShowcaseAdapter.itemCount > 0 &&
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None
        }
        // Tapping the user opens the login screen, which covers the tab until the login is done.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { fragment.requireView().findViewById<View>(R.id.user_container).performClick() }
        // The login screen itself is not driven; the login is done directly below.
        assertEquals(LoginActivity::class.java.name, shadowOf(MineTestSupport.app()).nextStartedActivity.component!!.className)
        // Pausing and stopping the host matches the login screen covering the tab.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { host.pause().stop() }
        // A slow network: once logged in, the stand-in (one request at a time) is held by a half-sent request.
        var stall: Socket? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // The login runs on a worker thread joined from the main thread, so it completes and
            // the socket opens before the main looper takes another turn.
            thread { MineTestSupport.login(server, "13800000102") }.join()
            // The request line is sent without its headers or closing blank line, so the server
            // stays on this connection.
            stall = Socket("127.0.0.1", 18080).apply { getOutputStream().write("GET /h5/x HTTP/1.1".toByteArray()) }
        }
        // The refresh begins even while the host is stopped, and the wait confirms it is under way
        // before the host comes back.
        waitFor("the login's refresh under way") { fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.Refreshing }
        InstrumentationRegistry.getInstrumentation().runOnMainSync { host.restart().start().resume() }
        // Finishing the headers completes the held request, after which the refresh can be
        // answered.
        stall!!.getOutputStream().write("\r\nHost: x\r\n\r\n".toByteArray())
        waitFor("user after login") {
            text(R.id.tv_nickname) == AccountRepository.getUserInfo()!!.nickname &&
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None
        }
        // The failure toast must not appear, because the refresh was only delayed.
        assertFalse(ShadowToast.showedToast("网络请求失败"))
    }

    @Test
    fun loadMoreAppendsTheNextPage() {
        // The sizes of pages 1 and 2 from the repository give the expected number of goods rows.
        val first = runBlocking { ok(MineRepository.fetchMineRecommends(1)).goods.size }
        val second = runBlocking { ok(MineRepository.fetchMineRecommends(2)).goods.size }
        showMineTab()
        waitFor("page 1") {
            // getPage reads 2 once page 1 has loaded and 3 after page 2.
            fragment.mShowcaseAdapter.getPage() == 2 &&
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None
        }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            fragment.requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        }
        waitFor("page 2") { fragment.mShowcaseAdapter.getPage() == 3 }
        // Ad rows are left out, so the count shows that page 2 was appended to page 1 and did not
        // replace it.
        assertEquals(first + second, (0 until fragment.mShowcaseAdapter.itemCount).count { fragment.mShowcaseAdapter.getItemViewType(it) != DataType.SATELLINK.value })
    }

    @Test
    fun feedAdsGoInAsNewRowsAndAnAdNoLongerListedIsNotRemoved() {
        // Uses a bare adapter with no fragment and records the start position of every insertion.
        val adapter = ShowcaseAdapter()
        val inserted = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart)
            }
        })
        adapter.appendData(List(10) { SatelLinkDataWrapper(data = RecommendGood()) })
        val ad = NebulaeNativeAd(Any(), "csj")
        adapter.insertAd(SatelLinkDataWrapper(DataType.SATELLINK, nativeAd = ad))
        adapter.insertAds(arrayListOf(SatelLinkDataWrapper(DataType.SATELLINK, nativeAd = ad)))
        // Ten goods rows get the first ad at position 6. The list then has 11 rows, so the ad from
        // insertAds goes in at 11.
        assertEquals(listOf(6, 11), inserted)
        adapter.clearData()
        // removeAd is called for an ad no longer in the cleared list, and the ad count must stay
        // at 0.
        adapter.removeAd(ad)
        assertEquals(0, adapter.adCount)
    }

    @Test
    fun shownTabGetsThePeoplePopupWhichClosesWhenItsPageOpens() {
        // The router has to be registered for the popup's image click to start a page.
        RouterManager.register(MonsterRouter)
        showMineTab()
        var dialog: AppEventDialog? = null
        waitFor("people popup") {
            dialog = fragment.childFragmentManager.findFragmentByTag("event_dialog") as AppEventDialog?
            dialog?.view != null
        }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            dialog!!.requireView().findViewById<View>(R.id.iv_single_image).performClick()
        }
        // The started Intent carries the page URL in an extra that ends with /h5/mall.
        val page = shadowOf(MineTestSupport.app()).nextStartedActivity
        assertTrue(page.extras!!.keySet().any { page.extras!!.get(it).toString().endsWith("/h5/mall") })
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // Posting the open event for that URL is what closes the popup.
            LiveEventBus.get(WebPageOpenEvent::class.java).post(WebPageOpenEvent("http://127.0.0.1:18080/h5/mall"))
        }
        waitFor("popup closed") { !dialog!!.isAdded }
    }
}
