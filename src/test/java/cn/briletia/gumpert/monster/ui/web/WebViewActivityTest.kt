package cn.briletia.gumpert.monster.ui.web

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.router.RouterManager
import app.web.WebJsBridge
import app.web.WebTestKit
import app.web.WebTestKit.idle
import app.web.WebTestKit.shadowWeb
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.events.WebPageOpenEvent
import cn.briletia.gumpert.monster.ui.account.message.MessageActivity
import cn.briletia.gumpert.monster.utils.MonsterRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.NoWindowsLeft

/** The web screen: title, back, close, JS back intercept, app links, share, reload on logout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WebViewActivityTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private val url = "http://127.0.0.1:18080/h5/mall"
    private val origin = "monster://web?url=http%3A%2F%2F127.0.0.1%3A18080%2Fh5%2Fmall"

    @Before
    fun setUp() {
        BaseApplication.CONTEXT = ApplicationProvider.getApplicationContext()
        RouterManager.register(MonsterRouter)
        WebTestKit.emptyPool()
    }

    /**
     * Tests that read scenario.result pass forResult = true, since only a scenario launched for a
     * result carries one.
     */
    private fun launch(forResult: Boolean = false): ActivityScenario<WebViewActivity> {
        val intent = Intent(BaseApplication.CONTEXT, WebViewActivity::class.java)
            .putExtra(WebViewActivity.EXTRA_URL_KEY, url)
            .putExtra(WebViewActivity.EXTRA_TITLE_KEY, "特惠")
            .putExtra(WebViewActivity.EXTRA_ORIGIN_URI_KEY, origin)
        val scenario = if (forResult) ActivityScenario.launchActivityForResult<WebViewActivity>(intent)
        else ActivityScenario.launch<WebViewActivity>(intent)
        // Clears whatever the launch itself started, so later reads of the queue see only what the
        // test triggers.
        shadowOf(BaseApplication.CONTEXT).clearNextStartedActivities()
        return scenario
    }

    private fun bridgeOf(scenario: ActivityScenario<WebViewActivity>): WebJsBridge {
        var bridge: WebJsBridge? = null
        // The bridge is the object the activity registered under this name; the cast throws if
        // none is registered.
        scenario.onActivity { bridge = shadowWeb(it).getJavascriptInterface("WeicheJSBridge") as WebJsBridge }
        return bridge!!
    }

    @Test
    fun opensTheUrlWithItsTitleAndTellsWhichPageOpened() {
        val opened = mutableListOf<String>()
        // Observed before the launch so an event sent while the activity starts is caught; the
        // observer is never removed.
        LiveEventBus.get(WebPageOpenEvent::class.java).observeForever { opened.add(it.url) }
        launch().onActivity { activity ->
            assertEquals(url, shadowWeb(activity).lastLoadedUrl)
            assertEquals("特惠", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        }
        // The event is delivered after posting, so the list is checked only once the main thread
        // is idle.
        idle()
        assertEquals(listOf(origin), opened)
    }

    @Test
    fun backWithoutHistoryClosesWithResultOk() {
        val scenario = launch(forResult = true)
        // With no web history, back finishes the screen with RESULT_OK.
        scenario.onActivity { it.findViewById<View>(R.id.iv_back).performClick() }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    @Test
    fun backWithHistoryStepsBackAndCloseLeaves() {
        val scenario = launch(forResult = true)
        scenario.onActivity { activity ->
            shadowWeb(activity).setCanGoBack(true)
            activity.findViewById<View>(R.id.iv_back).performClick()
            assertEquals(1, shadowWeb(activity).goBackInvocations)
            assertFalse(activity.isFinishing)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_close).visibility)
            activity.findViewById<View>(R.id.iv_close).performClick()
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    @Test
    fun pageInterceptsBackUntilItLetsGo() {
        val scenario = launch(forResult = true)
        val bridge = bridgeOf(scenario)
        // Once the page asks to intercept, back runs the page's clickBackEvent() and the screen
        // stays open.
        bridge.shouldInterceptBack()
        idle()
        scenario.onActivity { activity ->
            activity.findViewById<View>(R.id.iv_back).performClick()
            assertEquals("javascript:clickBackEvent()", shadowWeb(activity).lastEvaluatedJavascript)
            assertFalse(activity.isFinishing)
        }
        // Cancelling the intercept and asking to go back finishes the screen with RESULT_OK.
        bridge.cancelInterceptBack()
        bridge.goBackNow()
        idle()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    @Test
    fun appLinkOpensItsScreenAndTheBackUrlRunsOnReturn() {
        launch().onActivity { activity ->
            val web = WebTestKit.webOf(WebTestKit.x5Of(activity))
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "monster://message?back_url=func://refreshPage"))
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MessageActivity::class.java.name, started.intent.component!!.className)
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
            assertEquals("javascript:refreshPage()", shadowOf(web).lastEvaluatedJavascript)
        }
    }

    @Test
    fun pageShareShowsThePanelWhichHandsToTheSystemShare() {
        val scenario = launch()
        // The JSON carries the share's title, summary, link and image; after idle the share icon
        // shows and a panel opens, whose first item wraps an ACTION_SEND carrying the link in a
        // system chooser.
        bridgeOf(scenario).showShareIcon(
            """{"title":"好物","summary":"省钱","link":"$url","imgurl":"http://127.0.0.1:18080/img/a.png"}""", true
        )
        idle()
        scenario.onActivity { activity ->
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_share).visibility)
            val panel = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertTrue(panel.isShowing)
            shadowOf(panel).clickOnItem(0)
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(url))
        }
    }

    @Test
    fun logoutReloadsThePage() {
        val scenario = launch()
        // Posted from the test thread; idle() lets the activity's observer reload before the
        // check.
        LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
        idle()
        scenario.onActivity { activity ->
            assertEquals(url, shadowWeb(activity).lastLoadedUrl)
            // The reload is a second load of the shown page, sent with it as referer
            assertEquals(url, shadowWeb(activity).lastAdditionalHttpHeaders["Referer"])
        }
    }

    @Test
    fun fullScreenPageHasNoTitleBar() {
        // Only the URL and the full-screen flag are given; no title or origin link is needed for
        // the title bar to be hidden.
        ActivityScenario.launch<WebViewActivity>(
            Intent(BaseApplication.CONTEXT, WebViewActivity::class.java)
                .putExtra(WebViewActivity.EXTRA_URL_KEY, url)
                .putExtra(WebViewActivity.EXTRA_NEED_FULL_SCREEN_KEY, true)
        ).onActivity { activity ->
            assertEquals(View.GONE, activity.findViewById<View>(R.id.title_container).visibility)
        }
    }

    @Test
    fun fileInputOfThePageGetsThePickedFile() {
        val picked = mutableListOf<Uri>()
        launch().onActivity { activity ->
            val x5 = WebTestKit.x5Of(activity)
            // The callback collects the picked URIs; the chooser must start ACTION_GET_CONTENT
            // with the page's accept type, and the returned data URI reaches the callback as a
            // one-element list.
            x5.webChromeClient.onShowFileChooser(x5, { files -> picked.addAll(files) },
                object : com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                    override fun getAcceptTypes() = arrayOf("image/*")
                    override fun getMode() = MODE_OPEN
                    override fun isCaptureEnabled() = false
                    override fun getTitle(): CharSequence? = null
                    override fun getFilenameHint(): String? = null
                    override fun createIntent(): Intent? = null
                })
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            assertEquals("image/*", request.intent.type)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        }
        assertEquals(listOf(Uri.parse("content://media/external/images/1")), picked)
    }

    @Test
    fun fileInputWithNoAcceptTypesPicksAnyType() {
        launch().onActivity { activity ->
            val x5 = WebTestKit.x5Of(activity)
            x5.webChromeClient.onShowFileChooser(x5, { },
                object : com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                    override fun getAcceptTypes() = arrayOf<String>()
                    override fun getMode() = MODE_OPEN
                    override fun isCaptureEnabled() = false
                    override fun getTitle(): CharSequence? = null
                    override fun getFilenameHint(): String? = null
                    override fun createIntent(): Intent? = null
                })
            assertEquals("*/*", shadowOf(activity).nextStartedActivityForResult.intent.type)
        }
    }
}
