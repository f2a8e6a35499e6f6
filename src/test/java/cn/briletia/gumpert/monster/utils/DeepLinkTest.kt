package cn.briletia.gumpert.monster.utils

import app.init.MonsterInitializer
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import app.router.RouterManager
import cn.briletia.gumpert.common.router.BaseRouter
import cn.briletia.gumpert.common.router.RouterFlags
import cn.briletia.gumpert.monster.model.beans.LoginResponse
import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import cn.briletia.gumpert.monster.model.beans.UserInfo
import cn.briletia.gumpert.monster.ui.RedirectActivity
import cn.briletia.gumpert.monster.ui.account.can.CanActivity
import cn.briletia.gumpert.monster.ui.account.login.LoginActivity
import cn.briletia.gumpert.monster.ui.account.message.MessageActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import cn.briletia.gumpert.monster.ui.splash.SplashActivity
import cn.briletia.gumpert.monster.ui.web.WebViewActivity
import cn.briletia.gumpert.umeng.OfflinePushActivity
import org.android.agoo.mezu.MeizuPushReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.NoWindowsLeft

/** Every host of the monster:// scheme, http links and push clicks, as the app routes them. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class DeepLinkTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Logged out, links that need a login lead to LoginActivity unless a test saves a login
        // itself.
        onMain { AccountRepository.logout() }
        forgetToasts()
    }

    /**
     * The app's toast helpers keep their last toast for two seconds of the (test-stopped) clock and
     * only re-text it meanwhile; each test starts with none kept, so its toasts are new ones.
     */
    private fun forgetToasts() {
        // Each pair names a class and one of its static fields; the loop sets that field to null
        // through reflection.
        for ((holder, field) in listOf("app.toast.ToastUtils2" to "currentToast", "cn.briletia.core.utils.ToastUtils" to "mLastToast")) {
            // runCatching lets a missing class or field pass while the other pair is still
            // cleared.
            runCatching { Class.forName(holder).getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        }
    }

    /** Opens a link from outside the app: a VIEW intent for RedirectActivity (the scheme's filter). */
    private fun open(url: String): Intent? {
        // Only create() is run; the redirect starts its target from there.
        onMain { Robolectric.buildActivity(RedirectActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).create() }
        return started()
    }

    /** The last activity started (the queue drained). */
    private fun started(): Intent? {
        var last: Intent? = null
        // Each pass takes the next started intent and keeps it; when the queue is empty the last
        // one is returned. With A then B queued the result is B, and with nothing queued it is
        // null.
        while (true) last = shadowOf(app).nextStartedActivity ?: return last
    }

    @Test
    fun mainPageAndMine() {
        // The host main_page selects the HOME tab, the decoded page_url becomes the reload URL,
        // and reload=true sets the reload flag.
        val main = open("monster://main_page?page_url=http%3A%2F%2F127.0.0.1%3A18080%2Fh5%2Fhome&reload=true")!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(MainPageTabType.HOME, main.getSerializableExtra("EXTRA_JUMP_TO_TAB"))
        assertEquals("http://127.0.0.1:18080/h5/home", main.getStringExtra("EXTRA_RELOAD_URL"))
        assertTrue(main.getBooleanExtra("EXTRA_NEED_RELOAD", false))
        val mine = open("monster://mine")!!
        assertEquals(MainActivity::class.java.name, mine.component!!.className)
        assertEquals(MainPageTabType.MINE, mine.getSerializableExtra("EXTRA_JUMP_TO_TAB"))
    }

    @Test
    fun messageAndLogin() {
        assertEquals(MessageActivity::class.java.name, open("monster://message")!!.component!!.className)
        assertEquals(LoginActivity::class.java.name, open("monster://login")!!.component!!.className)
    }

    @Test
    fun walletAsksForLoginFirst() {
        // The same link gives the login screen while logged out and CanActivity once a login is
        // saved.
        assertEquals(LoginActivity::class.java.name, open("monster://wallet")!!.component!!.className)
        onMain { AccountRepository.saveLogin(LoginResponse("t0", 0, UserInfo(id = 1, nickname = "用户0001"))) }
        assertEquals(CanActivity::class.java.name, open("monster://wallet")!!.component!!.className)
    }

    @Test
    fun webPageWithTitleAndLoginFirst() {
        // The percent-encoded title is decoded into the title extra.
        val web = open("monster://web?url=http%3A%2F%2F127.0.0.1%3A18080%2Fh5%2Fmall&title=%E5%95%86%E5%9F%8E")!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1:18080/h5/mall", web.getStringExtra("EXTRA_URL"))
        assertEquals("商城", web.getStringExtra("EXTRA_TITLE"))
        // need_login=1 while logged out sends the link to LoginActivity, which carries
        // WebViewActivity as its target, the jump-after-login flag and the page URL so the page
        // can open after login.
        val login = open("monster://web?url=http%3A%2F%2F127.0.0.1%3A18080%2Fh5%2Fmall&need_login=1")!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(WebViewActivity::class.java, login.getSerializableExtra(LoginActivity.EXTRA_TARGET_CLASS))
        assertTrue(login.getBooleanExtra(LoginActivity.EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, false))
        assertEquals("http://127.0.0.1:18080/h5/mall", login.getStringExtra("EXTRA_URL"))
    }

    @Test
    fun shareOpensTheSharePanel() {
        onMain {
            // The share panel needs a FragmentActivity that has gone through setup, and it is
            // checked inside the same main-thread block.
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            RouterManager.route(host, "monster://share?type=1&title=T&summary=S&link=http%3A%2F%2F127.0.0.1%3A18080%2Fh5%2Fmall")
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        }
    }

    @Test
    fun miniProgramGoesToWeChatNotToTheUpgradeToast() {
        // The result is returned from the main thread by onMain.
        val routed = onMain { RouterManager.route(app, "monster://launch_mini_program?req_userName=gh_0001&path=pages%2Findex&miniProgramType=0") }
        assertFalse(routed)                                       // handed to WeChat, no page of ours
        assertNull(started())
        // Whatever toast shows, it is not the one that unsupported links produce.
        assertNotEquals("您当前版本不支持，请升级至最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moneySavedAndUnknownHostsAskForAnUpgrade() {
        // An unsupported host starts nothing and shows the upgrade toast; the toasts are cleared
        // in between so the second check reads a new toast.
        assertNull(open("monster://money_saved"))
        assertEquals("您当前版本不支持，请升级至最新版本", ShadowToast.getTextOfLatestToast())
        forgetToasts()
        assertNull(open("monster://no_such_page"))                 // not handed back to the system either
        assertEquals("您当前版本不支持，请升级至最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun httpLinksOpenInAppOthersGoToTheSystem() {
        // The placeholders _screen_width and _platform are filled in, with digits and "android",
        // in the URL the page loads, while the origin extra keeps the link as it came.
        onMain { RouterManager.route(app, "http://127.0.0.1:18080/h5/mall?w=_screen_width&p=_platform") }
        val page = started()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("EXTRA_URL")!!.matches(Regex("http://127.0.0.1:18080/h5/mall\\?w=\\d+&p=android")))
        assertEquals("http://127.0.0.1:18080/h5/mall?w=_screen_width&p=_platform", page.getStringExtra("EXTRA_ORIGIN_URI"))
        assertFalse(page.getBooleanExtra("EXTRA_NEED_ORIGIN_UA", false))
        // FLAG_THIRD_PARTY_PAGE is what sets the extra that asks for the web view's own user
        // agent; the plain route leaves it false.
        onMain { RouterManager.routeWithFlag(app, "https://127.0.0.1:18080/h5/ad", RouterFlags.FLAG_THIRD_PARTY_PAGE) }
        assertTrue(started()!!.getBooleanExtra("EXTRA_NEED_ORIGIN_UA", false))

        // Registered so that the package manager resolves this scheme to an activity outside the
        // app.
        val shop = Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://item?id=1"))
        shadowOf(app.packageManager).addResolveInfoForIntent(shop, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.shop"; name = "com.example.shop.Item" }
        })
        assertFalse(onMain { RouterManager.route(app, "shopapp://item?id=1") })   // no router takes it
        val system = started()!!
        assertEquals(Intent.ACTION_VIEW, system.action)
        assertEquals("shopapp://item?id=1", system.dataString)
    }

    @Test
    fun pushClickReachesItsTargetThroughTheSplash() {
        // A vendor-channel click (Meizu) hands the message to the notification-click activity.
        val body = """{"extra":{"push_target_url":"monster://message"}}"""
        // The push body holds the target link under extra.push_target_url.
        onMain { MeizuPushReceiver().onReceive(app, Intent().putExtra("body", body)) }
        val click = started()!!
        assertEquals(OfflinePushActivity::class.java.name, click.component!!.className)
        // The push callback the app's start registers (privacy accepted) opens RedirectActivity.
        onMain { MonsterInitializer.markPrivateRemindShown(app) }
        onMain { Robolectric.buildActivity(OfflinePushActivity::class.java, click).create() }
        val redirect = started()!!
        assertEquals(RedirectActivity::class.java.name, redirect.component!!.className)
        assertEquals("monster://message", redirect.getStringExtra("push_target_url"))
        // need_show_splash makes RedirectActivity start SplashActivity with the target link rather
        // than the target itself.
        assertTrue(redirect.getBooleanExtra("need_show_splash", false))
        onMain { Robolectric.buildActivity(RedirectActivity::class.java, redirect).create() }
        val splash = started()!!
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals("monster://message", splash.getStringExtra(SplashActivity.EXTRA_REDIRECT_URL))
        // Without the splash the target opens at once.
        onMain { Robolectric.buildActivity(RedirectActivity::class.java, Intent(redirect).putExtra("need_show_splash", false)).create() }
        assertEquals(ComponentName(app, MessageActivity::class.java), started()!!.component)
    }

    /**
     * runOnMainSync neither returns a value nor rethrows, so the block's result or exception is
     * captured and rethrown on the test thread; result is set because the call waits for the
     * block.
     */
    private fun <T> onMain(block: () -> T): T {
        var result: Result<T>? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync { result = runCatching(block) }
        return result!!.getOrThrow()
    }

    @Test
    fun routerRegisteredWhileARouteIsMadeDoesNotBreakIt() {
        // Both routers decline every link; the flags overload of registering adds late while a
        // route is in progress, and the route must still return false without throwing.
        val late = object : BaseRouter() {
            override fun route(context: Context, url: String) = false
            override fun route(context: Context, url: String, flags: RouterFlags) = false
        }
        val registering = object : BaseRouter() {
            override fun route(context: Context, url: String) = false
            override fun route(context: Context, url: String, flags: RouterFlags) = false.also { RouterManager.register(late) }
        }
        RouterManager.register(registering)
        try {
            assertFalse(onMain { RouterManager.route(app, "shopapp://item?id=2") })
        } finally {
            // Unregistered in finally because RouterManager's routers would otherwise stay
            // registered for later tests in the same JVM.
            RouterManager.unregister(registering)
            RouterManager.unregister(late)
        }
    }
}
