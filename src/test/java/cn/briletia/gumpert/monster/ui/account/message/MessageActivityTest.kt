package cn.briletia.gumpert.monster.ui.account.message

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import app.account.login.AccountRepository
import app.android.utils.preference.PreferenceHelper
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.ok
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.server.BackendServer
import testsupport.NoWindowsLeft

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MessageActivityTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A new server for each test; tearDown stops whichever server the field holds at the end.
        server = MineTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun page1StoresTheViewTimeAndPage2IsAppended() {
        MineTestSupport.login(server, "13800000301")
        // The messages of pages 1 and 2 as the server returns them; their sizes and titles are the
        // expected values.
        val page1 = runBlocking { ok(AccountRepository.getMessageGroups(1)).messages }
        val page2 = runBlocking { ok(AccountRepository.getMessageGroups(2)).messages }
        lateinit var activity: MessageActivity
        ActivityScenario.launch(MessageActivity::class.java).onActivity { activity = it }
        val list = { activity.findViewById<RecyclerView>(R.id.recycler_view) }
        waitFor("page 1") { list().adapter!!.itemCount == page1.size }
        // Read with a default of 0, so any value above 0 shows the time was written when page 1
        // loaded.
        assertTrue(PreferenceHelper.get(MineTestSupport.app(), MessageViewModel.lastViewTimeKey, 0L) > 0L)
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // Calls the activity's load-more handler directly on the main thread instead of
            // scrolling the list.
            activity.onLoadMore(activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        }
        waitFor("page 2") { list().adapter!!.itemCount == page1.size + page2.size }
        waitFor("last row is page 2's last") {
            // Scrolls inside the poll so the last row gets laid out and has a view holder; its
            // title must be page 2's last, which shows page 2 went to the end.
            list().scrollToPosition(page1.size + page2.size - 1)
            val row = list().findViewHolderForAdapterPosition(page1.size + page2.size - 1)
            row?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == page2.last().title
        }
    }

    @Test
    fun anEmptyPageGivesTheSuccessAndThenNoMoreData() {
        // Tries pages 1, 2, 3 and so on until one comes back with no messages: if pages 1 and 2
        // have items and page 3 is empty, empty is 3.
        val empty = generateSequence(1) { it + 1 }.first { runBlocking { ok(AccountRepository.getMessageGroups(it)).messages.isEmpty() } }
        val model = MessageViewModel()
        val states = mutableListOf<BaseViewModel.RefreshState>()
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // Every value is kept, because a later state replaces an earlier one in the LiveData.
            model.refreshState.observeForever { states.add(it) }
            model.loadMessages(empty)
        }
        waitFor("no more data") { BaseViewModel.RefreshState.NO_MORE_DATA in states }
        // The message lists the states seen, should the success state be missing.
        assertTrue("$states", BaseViewModel.RefreshState.LOAD_MORE_SUCCESS in states)
    }

    @Test
    fun aFailedLoadMoreAsksForTheSamePageAgain() {
        val page1 = runBlocking { ok(AccountRepository.getMessageGroups(1)).messages }
        val page2 = runBlocking { ok(AccountRepository.getMessageGroups(2)).messages }
        lateinit var layout: SmartRefreshLayout
        lateinit var list: RecyclerView
        ActivityScenario.launch(MessageActivity::class.java).onActivity {
            layout = it.findViewById(R.id.refresh_layout)
            list = it.findViewById(R.id.recycler_view)
        }
        // Waits for the first refresh to finish as well, so autoLoadMore is not refused because a
        // refresh is still running.
        waitFor("page 1") { list.adapter!!.itemCount == page1.size && layout.state == RefreshState.None }
        // With the server down, the next load-more request fails.
        server.stop()
        // autoLoadMore returns true only when it actually starts loading.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { assertTrue(layout.autoLoadMore()) }
        // The layout goes back to None once the failed load-more ends.
        waitFor("failed load-more") { layout.state == RefreshState.None }
        // Assigned to the field so tearDown stops the new server.
        server = MineTestSupport.startServer()
        InstrumentationRegistry.getInstrumentation().runOnMainSync { assertTrue(layout.autoLoadMore()) }
        // The total reaches page 1 plus page 2, so the retry asked for page 2 and not for the page
        // after it.
        waitFor("page 2") { list.adapter!!.itemCount == page1.size + page2.size }
    }
}
