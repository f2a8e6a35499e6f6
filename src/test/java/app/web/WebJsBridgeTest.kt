/*
 * Drives the web screen's bridge objects as a page would, and checks what each call leaves behind:
 * a started intent, the log-in state, calendar rows or a script run in the page. Some bridges are
 * built directly with a random UUID, others are taken from a launched WebViewActivity by the name
 * under which they were added to its inner android WebView. Bridge calls post their work to the
 * main looper, so most tests call idle() before they read results from the Robolectric shadows.
 * setUp resets the shared singletons (pool, calendar tables, log-in), so no test sees another's
 * leftovers.
 */
package app.web

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.account.AccountRepository
import app.account.login.AccountRepository as RemoteAccount
import app.ecommerce.pdd.PddHelper
import app.router.RouterManager
import app.web.WebTestKit.idle
import app.web.WebTestKit.shadowWeb
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.events.UserInfoChangedEvent
import cn.briletia.gumpert.monster.model.beans.ShanYanToken
import cn.briletia.gumpert.monster.ui.web.WebViewActivity
import cn.briletia.gumpert.monster.utils.MonsterRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import commission.bridge.JsBridge
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.server.BackendServer
import testsupport.NoWindowsLeft
import java.util.Base64
import java.util.UUID

/** Each bridge method called from the page's thread, as a page calls it, and what it does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WebJsBridgeTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var app: Application
    /**
     * Address every launched screen loads; userInfoIsFetchedAgain starts its BackendServer on the
     * same port, 18080.
     */
    private val page = "http://127.0.0.1:18080/h5/home"
    private val goods = "https://item.example.com/goods?id=7"

    /** The device calendar: rows by table (calendars, events, reminders). */
    class CalendarStore : ContentProvider() {
        companion object {
            /**
             * Shared by every provider instance and every test, keyed by the uri's first path
             * segment (for example "events"), which is why setUp clears it.
             */
            val tables = mutableMapOf<String, MutableList<ContentValues>>()
        }

        /**
         * Creates an empty table on first touch, so a query on an unknown table gives no rows
         * rather than failing.
         */
        private fun rows(uri: Uri) = tables.getOrPut(uri.pathSegments[0]) { mutableListOf() }
        override fun onCreate() = true
        /**
         * Projection, selection, arguments and order are all ignored: every query returns the
         * whole table, giving each row its 1-based position as _id and its calendar_access_level,
         * which is null when the row never had one.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "calendar_access_level")).apply {
                rows(uri).forEachIndexed { i, row -> addRow(arrayOf(i + 1, row.getAsInteger("calendar_access_level"))) }
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // A copy is stored, so later changes to the caller's ContentValues don't alter the
            // recorded row.
            rows(uri).add(ContentValues(values))
            // The new id is the table size after the add (first row 1, second 2), the same _id
            // that query later gives that row.
            return ContentUris.withAppendedId(Uri.parse("content://${uri.authority}/${uri.pathSegments[0]}"), rows(uri).size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // Code that reaches the app through BaseApplication.CONTEXT gets this test's application.
        BaseApplication.CONTEXT = app
        RouterManager.register(MonsterRouter)
        PddHelper.instance.init(app)
        // Without this, pooled views from earlier tests could be handed to this test's screen.
        WebTestKit.emptyPool()
        CalendarStore.tables.clear()
        AccountRepository.logout()
    }

    /**
     * The starts recorded while launching are cleared, so later nextStartedActivity reads see only
     * what the test itself triggered.
     */
    private fun launch(): ActivityScenario<WebViewActivity> = ActivityScenario.launch<WebViewActivity>(
        Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL_KEY, page)
    ).also { shadowOf(app).clearNextStartedActivities() }

    /**
     * onActivity runs the block on the main thread before it returns, so the captured var is set
     * when read. The cast is unchecked, so a wrong T surfaces as a ClassCastException where the
     * result is used.
     */
    private fun <T> bridge(scenario: ActivityScenario<WebViewActivity>, name: String): T {
        var bridge: Any? = null
        scenario.onActivity { bridge = shadowWeb(it).getJavascriptInterface(name) }
        @Suppress("UNCHECKED_CAST")
        return bridge as T
    }

    /**
     * The last script the shadow of the screen's android WebView recorded, or null when none ran.
     */
    private fun lastJs(scenario: ActivityScenario<WebViewActivity>): String? {
        var js: String? = null
        scenario.onActivity { js = shadowWeb(it).lastEvaluatedJavascript }
        return js
    }

    /** The page the screen was asked to open next (in-app web screen). */
    private fun nextScreen(scenario: ActivityScenario<WebViewActivity>): Intent {
        // Reads the activity's own shadow, not the application's, and each read removes the
        // intent, so successive calls see successive starts; !! fails the test when nothing was
        // started.
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    @Test
    fun appInfoAndVersion() {
        val bridge = WebJsBridge(UUID.randomUUID())
        assertEquals("1.0.1", bridge.getVersionName())
        // Only non-emptiness is checked, not the content.
        assertTrue(bridge.getAppInfo().isNotEmpty())
    }

    @Test
    fun systemSettingsOpenTheAppDetails() {
        WebJsBridge(UUID.randomUUID()).toSystemSettings()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The data uri is "package:" followed by this application's own package name.
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test
    fun navigationOpensAMapAtTheDestination() {
        WebJsBridge(UUID.randomUUID()).launchNav("""{"toLat":30.5,"toLng":114.3,"toName":"光谷"}""")
        // The start is read only after the main looper has run the posted bridge work.
        idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the prefix is checked: latitude then longitude as given in the JSON; toName is not
        // asserted.
        assertTrue(intent.dataString!!.startsWith("geo:30.5,114.3"))
    }

    @Test
    fun locationAnswersWithWhatIsKnown() {
        val answer = JSONObject(WebJsBridge(UUID.randomUUID()).getLocation())
        // Either code 0 or 1 passes, and nothing else in the answer is checked.
        assertTrue(answer.getInt("code") in 0..1)
    }

    @Test
    fun tokenExpiryLogsOut() {
        // Logs in locally with lifetime 3600 and user id 7, so there is a session for the expiry
        // to end.
        AccountRepository.saveLogin(cn.briletia.gumpert.monster.model.beans.LoginResponse("token", 3600,
            cn.briletia.gumpert.monster.model.beans.UserInfo(id = 7, nickname = "小怪兽")))
        assertTrue(AccountRepository.isLoggedIn())
        WebJsBridge(UUID.randomUUID()).noticeTokenExpired()
        idle()
        assertFalse(AccountRepository.isLoggedIn())
    }

    @Test
    fun userInfoIsFetchedAgain() {
        // The backend stand-in may already run for another test class of this JVM
        val server = runCatching { BackendServer.start(18080) }.getOrNull()
        // When start fails, server stays null and the finally block leaves the already running
        // server alone.
        try {
            runBlocking {
                // The ShanYanToken is "SY" followed by the URL-safe, unpadded Base64 of the digit
                // string; the login must succeed before the fetch.
                assertTrue(RemoteAccount.loginWithShanYan(ShanYanToken("SY" + Base64.getUrlEncoder().withoutPadding().encodeToString("13900000003".toByteArray()))) is APIResult.Success)
            }
            // The local nickname is changed first, so the nickname asserted below can only come
            // from the refetch.
            AccountRepository.updateUserInfo(AccountRepository.getUserInfo()!!.copy(nickname = "旧名"))
            idle()
            val changed = mutableListOf<String>()
            // The observer is added after the rename has been idled through, so the list holds
            // only what the refetch sends.
            LiveEventBus.get(UserInfoChangedEvent::class.java).observeForever { changed.add(it.user.nickname) }
            WebJsBridge(UUID.randomUUID()).updateUserInfo()
            // The fetch takes longer than one idle, so the loop polls up to 50 rounds of a 50 ms
            // idle plus a 50 ms sleep (about 5 s) and stops at the first event.
            for (i in 0 until 50) { idle(); if (changed.isNotEmpty()) break; Thread.sleep(50) }
            assertEquals(listOf("用户0003"), changed)
        } finally {
            server?.stop()
        }
    }

    @Test
    fun calendarReminderIsWrittenAndThePageIsTold() {
        // Registers CalendarStore for the calendar authority, so the bridge's inserts and queries
        // land in the shared tables.
        Robolectric.setupContentProvider(CalendarStore::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val scenario = launch()
        val start = 1_800_000_000_000L
        // The instance the screen registered as WeicheJSBridge is used, so its callback reaches
        // this screen's WebView.
        bridge<WebJsBridge>(scenario, "WeicheJSBridge")
            .addCalenderRemindEvent(start, "秒杀提醒", "整点开抢", page, 3_600_000L, 300_000L)
        idle()
        val event = CalendarStore.tables["events"]!!.single()
        assertEquals("秒杀提醒", event.getAsString("title"))
        assertEquals(start, event.getAsLong("dtstart"))
        // dtend is start plus the fifth argument: 1_800_000_000_000 + 3_600_000 =
        // 1_800_003_600_000.
        assertEquals(start + 3_600_000L, event.getAsLong("dtend"))
        // CalendarStore gives the first row of the calendars table id 1, from insert and from
        // query alike.
        assertEquals(1L, event.getAsLong("calendar_id"))
        assertEquals(1, CalendarStore.tables["reminders"]!!.size)
        assertEquals("javascript:callbackAddReminder(1)", lastJs(scenario))
    }

    @Test
    fun shopPagesFallBackToTheInAppWebScreenWithoutTheShopApps() {
        val scenario = launch()
        val commission = bridge<JsBridge>(scenario, "CommissionJSBridge")
        commission.openJD(goods)
        // The looper is run twice, 100 ms of clock in all, before the started screen is read.
        idle(); idle()
        // With no shop app to answer, the in-app web screen opens and the goods link rides along
        // as EXTRA_ORIGIN_URI.
        assertEquals(goods, nextScreen(scenario).getStringExtra("EXTRA_ORIGIN_URI"))
        commission.openTB(goods)
        idle(); idle()
        assertEquals(goods, nextScreen(scenario).getStringExtra("EXTRA_ORIGIN_URI"))
        commission.openTMall(goods)
        idle(); idle()
        assertEquals(goods, nextScreen(scenario).getStringExtra("EXTRA_ORIGIN_URI"))
    }

    @Test
    fun pddPageOpens() {
        val scenario = launch()
        bridge<JsBridge>(scenario, "CommissionJSBridge").openPDD(goods)
        idle()
        // Unlike the shop calls, this start is read from the application's shadow and carries the
        // goods link as its data.
        assertEquals(goods, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun taobaoLoginAnswersThePage() {
        val scenario = launch()
        bridge<JsBridge>(scenario, "CommissionJSBridge").tbLogin()
        idle(); idle()
        val js = lastJs(scenario)!!
        // The script itself is the failure message, so a mismatch shows what the page was sent.
        assertTrue(js, js.startsWith("javascript:tbLoginCallback('false',"))
    }

    @Test
    fun rewardVideoResultsGoBackToThePage() {
        val scenario = launch()
        scenario.onActivity { activity ->
            val adBridge = shadowWeb(activity).getJavascriptInterface("ThirdPartyAdJsBridge") as ad.rewardvideo.js.ThirdPartyAdJsBridge
            // invokeJs runs on the main thread here and the script is read without idle, so it
            // must be evaluated at once.
            adBridge.jsInvoker.invokeJs("callbackShowRewardedVideoAd", """{"state":1}""")
        }
        // The JSON goes into the call unchanged, inside single quotes; the backslashes are only
        // Kotlin escapes.
        assertEquals("javascript:callbackShowRewardedVideoAd('{\"state\":1}')", lastJs(scenario))
    }
}
