/*
 * Checks that clipboard text read when DialogHostActivity resumes becomes the matching main page
 * dialog, and that each dialog's buttons start the expected activity. setUp resets process-wide
 * state (session, MainPageDialogQueue, router, config) and waits until the app config has loaded.
 * Each test then copies text and launches the host through launch. It polls with waitFor and shown
 * until a dialog fragment with a view is attached under its tag, clicks through click and checks
 * the next started Intent with mentions. All view access goes through runOnMainSync, and waitFor
 * also advances the main looper clock between probes.
 */
package cn.briletia.gumpert.monster.ui.main

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import app.account.AppConfigStore
import app.ecommerce.pdd.PddHelper
import app.init.config.UrlProvider
import app.router.RouterManager
import app.ui.tabs.AppTokenDialogCallback
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.LoginResponse
import cn.briletia.gumpert.monster.model.beans.TokenInfo
import cn.briletia.gumpert.monster.model.beans.UserInfo
import cn.briletia.gumpert.monster.ui.main.dialog.AdDialog
import cn.briletia.gumpert.monster.utils.MonsterRouter
import cn.briletia.gumpert.monster.ui.main.dialog.MainPageDialogQueue
import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.monster.widget.dialog.AppSearchDialog
import cn.briletia.gumpert.monster.widget.dialog.AppTokenDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import java.time.Duration

/**
 * Clipboard text picked up on resume turns into the right main page dialog, against the backend
 * stand-in; the dialogs' buttons open the pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MainPageDialogsTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private var server: BackendServer? = null
    private lateinit var app: Application
    /**
     * These are event ad dialogs already closed by shown; the set keeps shown from clicking the
     * same dialog's close button on every poll.
     */
    private val closedAds = mutableSetOf<AdDialog>()
    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        BaseApplication.CONTEXT = app
        // another test class may have left its server running on the port
        server = try { BackendServer.start(18080) } catch (e: Exception) { null }
        // Registers the test-only host activity with the shadow package manager so
        // ActivityScenario can resolve and launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, DialogHostActivity::class.java))
        instrumentation.runOnMainSync {
            AccountRepository.logout()
            // a request cut off with the previous test's looper never closed its dialog group
            MainPageDialogQueue::class.java.getDeclaredField("nestingDepth").apply { isAccessible = true }.setInt(null, 0)
            MainPageDialogQueue.resetQueue()
        }
        // as MonsterInitializer does at start: links open in the app's web screen, Pinduoduo is set up
        RouterManager.register(MonsterRouter)
        PddHelper.instance.init(app)
        // fetchConfig is asynchronous, so the probe below maps an empty whitelist to null and
        // waitFor keeps polling until the config has arrived.
        AppConfigStore.fetchConfig()
        waitFor("config") { AppConfigStore.getSearchWhiteDomains().ifEmpty { null } }
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun appTokenShowsTokenDialogAndRoutesItsTarget() {
        // The text is on the clipboard before launch, so it is present when the host first
        // resumes.
        copy("复制这段话₤BRT8866₤打开【Monster】")
        val (scenario, host) = launch()
        val dialog = waitFor("token dialog") { shown<AppTokenDialog>(host, "token_dialog") }
        assertEquals("周末电影票 4 折", text(dialog, R.id.tv_content))
        // clipboardText also returns an empty string when there is no clip at all, so this passes
        // whether the clip was emptied or removed.
        assertEquals("", clipboardText())
        click(dialog, R.id.tv_button)
        assertTrue(nextStarted().mentions("/h5/mall"))
        // waitFor treats null as not yet, so the probe maps a fragment that is still added to null
        // and a detached one to true.
        waitFor("token dialog closed") { if (dialog.isAdded) null else true }

        // popup_type 2: one clickable image
        val single = AppTokenDialog()
        instrumentation.runOnMainSync {
            // The callback needs a delegate, so a new one is built on the same host for this
            // manually shown dialog.
            val delegate = MainPageDialogDelegate(host)
            single.setData(TokenInfo(banner = "http://127.0.0.1:18080/img/b.png", target = "http://127.0.0.1:18080/h5/equity", popup_type = 2),
                AppTokenDialogCallback(delegate, single))
            single.show(host.supportFragmentManager, "single")
        }
        // single.view stays null until the fragment's view is created, so it serves as the ready
        // probe.
        waitFor("single image dialog") { single.view }
        assertEquals(View.GONE, single.requireView().findViewById<View>(R.id.mix_content).visibility)
        click(single, R.id.iv_single_image)
        assertTrue(nextStarted().mentions("/h5/equity"))
    }

    @Test
    fun goodsLinksOpenEachShopAfterLogin() {
        copy("保温杯 https://item.taobao.com/item.htm?id=1001")
        val (scenario, host) = launch()
        var dialog = waitFor("search dialog") { shown<AppSearchDialog>(host, "search_dialog") }
        assertEquals("立即前往", text(dialog, R.id.tv_button))
        click(dialog, R.id.tv_button)
        // With no session the button leads to the login screen, not to the link.
        assertTrue(nextStarted().component!!.className.endsWith("LoginActivity"))

        // The same dialog is still attached after the login redirect, so once a session is saved
        // it can be clicked again.
        instrumentation.runOnMainSync { AccountRepository.saveLogin(LoginResponse("t", 0, UserInfo(id = 1))) }
        click(dialog, R.id.tv_button)
        // no Taobao client here: the page opens in the app instead
        assertTrue(nextStarted().mentions("item.taobao.com/item.htm"))

        for (link in listOf("https://item.jd.com/2002.html", "https://mobile.yangkeduo.com/goods.html?goods_id=3003")) {
            // Waits for the last dialog to detach before the next link is copied.
            waitFor("previous dialog closed") { if (dialog.isAdded) null else true }
            copy(link)
            // Moving back to STARTED and then to RESUMED replays onResume, so the host reads the
            // clipboard again.
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            // takeIf with !== skips the previous round's dialog, which is found under the same tag
            // until it is replaced.
            dialog = waitFor("search dialog for $link") { shown<AppSearchDialog>(host, "search_dialog")?.takeIf { it !== dialog } }
            click(dialog, R.id.tv_button)
            // substringAfter drops the scheme, so only the host and path have to appear in the
            // started Intent.
            assertTrue(nextStarted().mentions(link.substringAfter("://")))
        }
    }

    @Test
    fun otherTextShowsLocalSearchDialog() {
        copy("周末去哪儿玩")
        val (scenario, host) = launch()
        val dialog = waitFor("local search dialog") { shown<AppSearchDialog>(host, "search_dialog") }
        assertTrue(text(dialog, R.id.rtv_title).contains("周末去哪儿玩"))
        instrumentation.runOnMainSync { AccountRepository.saveLogin(LoginResponse("t", 0, UserInfo(id = 1))) }
        click(dialog, R.id.tv_button)
        // Only the part of UrlProvider.searchUrl after the scheme is matched.
        assertTrue(nextStarted().mentions(UrlProvider.searchUrl.substringAfter("://")))
    }

    @Test
    fun localSearchLinkCarriesTheTextEncoded() {
        copy("周末 去哪儿&玩#")
        val (_, host) = launch()
        val dialog = waitFor("local search dialog") { shown<AppSearchDialog>(host, "search_dialog") }
        instrumentation.runOnMainSync { AccountRepository.saveLogin(LoginResponse("t", 0, UserInfo(id = 1))) }
        click(dialog, R.id.tv_button)
        // Uri.encode percent-encodes the space, ampersand and hash, so a match shows the whole
        // text went into the keyword parameter as one value.
        assertTrue(nextStarted().mentions("keyword=" + Uri.encode("周末 去哪儿&玩#")))
    }

    @Test
    fun unknownTaobaoTokenFallsBackToLocalSearchOn1923() {
        copy("￥AbCd1234Ef￥ 打开淘宝")
        val (scenario, host) = launch()
        val dialog = waitFor("fallback search dialog") { shown<AppSearchDialog>(host, "search_dialog") }
        // The fallback dialog's title holds the text between the currency signs, not the whole
        // clipboard string.
        assertTrue(text(dialog, R.id.rtv_title).contains("AbCd1234Ef"))
        click(dialog, R.id.iv_close)
        waitFor("dialog closed") { if (dialog.isAdded) null else true }
    }

    @Test
    fun homeEventAdShowsAdDialog() {
        // Initialising the ad SDK with fixed keys and no-op callbacks lets the host show its home
        // event ad under the EVENT_DIALOG tag.
        SatelLinkManager.initialize(app, "media-1", "key-1", "secret-1", true, "Mozilla/5.0", { _, _ -> }, { 0.0 to 0.0 })
        val (_, host) = launch()
        val dialog = waitFor("event ad dialog") { shown<AdDialog>(host, "EVENT_DIALOG") }
        click(dialog, R.id.close)
        waitFor("event ad dialog closed") { if (dialog.isAdded) null else true }
    }

    private fun clipboard() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun copy(text: String) = instrumentation.runOnMainSync {
        clipboard().setPrimaryClip(ClipData.newPlainText("copied", text))
    }

    private fun clipboardText(): String {
        var text = ""
        instrumentation.runOnMainSync { text = clipboard().primaryClip?.getItemAt(0)?.text?.toString() ?: "" }
        return text
    }

    /** Starts the host with whatever is on the clipboard; forgets the host's own start. */
    private fun launch(): Pair<ActivityScenario<DialogHostActivity>, DialogHostActivity> {
        val scenario = ActivityScenario.launch(DialogHostActivity::class.java)
        var host: DialogHostActivity? = null
        scenario.onActivity { host = it }
        // Drains every Intent recorded during launch so that nextStarted returns only activities
        // started by the test's own clicks.
        while (shadowOf(app).nextStartedActivity != null) Unit
        return scenario to host!!
    }

    /**
     * Called on the main thread (from waitFor). The home event ad, shown first once the ad SDK is
     * set up, is closed when another dialog is awaited.
     */
    private inline fun <reified T : Fragment> shown(host: DialogHostActivity, tag: String): T? {
        // While another dialog is awaited, an open event ad is closed through its own close
        // button; closedAds.add returns false for an ad already clicked, so each ad is closed only
        // once.
        if (tag != "EVENT_DIALOG") {
            (host.supportFragmentManager.findFragmentByTag("EVENT_DIALOG") as? AdDialog)?.takeIf { it.view != null && closedAds.add(it) }
                ?.requireView()?.findViewById<View>(R.id.close)?.performClick()
        }
        // A fragment found by tag but without a view is not shown yet, so it counts as absent.
        return (host.supportFragmentManager.findFragmentByTag(tag) as? T)?.takeIf { it.view != null }
    }

    private fun text(f: Fragment, id: Int): String {
        var s = ""
        instrumentation.runOnMainSync { s = f.requireView().findViewById<TextView>(id).text.toString() }
        return s
    }

    private fun click(f: Fragment, id: Int) = instrumentation.runOnMainSync {
        f.requireView().findViewById<View>(id).performClick()
    }

    /**
     * nextStartedActivity removes one recorded Intent per call, so successive calls return the
     * starts in order.
     */
    private fun nextStarted(): Intent = waitFor("a started activity") { shadowOf(app).nextStartedActivity }

    /**
     * True when the text appears in the data string or in the string form of any extra value.
     */
    private fun Intent.mentions(s: String): Boolean =
        dataString?.contains(s) == true || extras?.keySet()?.any { extras?.get(it)?.toString()?.contains(s) == true } == true

    /**
     * Polls for up to 40 seconds. Each round runs the probe on the main thread and returns the
     * first non-null value. Otherwise it advances the main looper clock by 100 ms and sleeps 20 ms
     * of real time so background work can progress.
     */
    private fun <T> waitFor(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 40_000
        while (System.currentTimeMillis() < end) {
            var value: T? = null
            instrumentation.runOnMainSync { value = probe() }
            value?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // Fails the test with the name of what was awaited.
        throw AssertionError("timed out waiting for $what")
    }
}
