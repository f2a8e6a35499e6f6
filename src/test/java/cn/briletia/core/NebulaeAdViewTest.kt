/*
 * Robolectric tests that drive the Nebulae banner and feed views, the splash helper, the landing
 * page activity, tracking macro expansion, ad serialization and repository job keys, all with ads
 * built in this class. Before each test, setUp starts the backend server and the SDK through
 * NebulaeTestSupport.start, which also clears the recorded tracks. A test then launches an
 * AdHostActivity for its two containers. Because the looper runs in instrumentation mode, anything
 * posted to the main thread is waited on through waitFor or an explicit idle. Listener callbacks
 * land in a Recorder, and the tests read them back through has and events.
 */
package cn.briletia.core

import android.app.Application
import android.content.ComponentName
import android.graphics.Point
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.core.NebulaeTestSupport.find
import cn.briletia.core.NebulaeTestSupport.launchHost
import cn.briletia.core.NebulaeTestSupport.main
import cn.briletia.core.NebulaeTestSupport.onMain
import cn.briletia.core.NebulaeTestSupport.waitFor
import cn.briletia.core.NebulaeTestSupport.waitForTrack
import cn.briletia.core.bannerview.BannerViewPager
import cn.briletia.core.bannerview.BaseBannerAdapter
import cn.briletia.core.base.net.APIResult
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.helper.AdSplashHelper
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.net.BaseRepository
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.nebulae.view.BannerAdViewFactory
import cn.briletia.core.nebulae.view.FeedAdViewFactory
import cn.briletia.core.nebulae.view.WebActivity
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import testsupport.NoWindowsLeft
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.Duration
import java.util.Collections
import kotlin.math.abs

/**
 * The Nebulae ad views, landing page screen, tracking macros, ad bean and repository jobs, driven
 * with plain ads made here; the same helpers and stand-in as NebulaeAdTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class NebulaeAdViewTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    /**
     * Runs before every test, so each test gets a freshly started server, a freshly initialised
     * SDK and an empty record of tracks.
     */
    @Before
    fun setUp() = NebulaeTestSupport.start()

    private val app get() = NebulaeTestSupport.app

    /**
     * An ad of type 5 carrying inline HTML. The rebind tests bind it first, so the page has shown
     * HTML before an image ad reuses the same views.
     */
    private fun h5(style: String) = NebulaeAd(ad_type = 5, ad_style = style, h5_src = "<p>h5</p>")
    /**
     * The title is set to the style so that image ads of different styles can be told apart. The
     * image URL points at the banner picture the backend serves.
     */
    private fun image(style: String) = NebulaeAd(ad_style = style, title = style, image_url = "${NebulaeTestSupport.BASE}/img/banner.png")

    /** Binds [ads] one after another into one page of a banner the factory built, as the pager rebinds a recycled page. */
    private fun rebound(host: AdHostActivity, listener: Recorder, vararg ads: NebulaeAd): View = main {
        // Builds the banner with provider string XLYB, which is the provider the close assertions
        // in the other tests expect.
        val root = BannerAdViewFactory.getAdView(host.container, arrayListOf(*ads), "XLYB", listener)
        // The BannerViewPager wraps a ViewPager2 as its first child, and the adapter is taken from
        // that ViewPager2 so it can be driven by hand.
        val pager = root.findViewById<BannerViewPager<NebulaeAd>>(R.id.bannerView).getChildAt(0) as ViewPager2
        @Suppress("UNCHECKED_CAST") val adapter = pager.adapter as BaseBannerAdapter<NebulaeAd>
        // Only one holder is created, for the view type of item 0. Each ad is then bound into it
        // in order, so the last ad is the one shown. For example, with h5 then image, index 0
        // binds the HTML and index 1 rebinds the image onto the same views.
        val holder = adapter.onCreateViewHolder(pager, adapter.getItemViewType(0))
        ads.indices.forEach { adapter.onBindViewHolder(holder, it) }
        holder.itemView
    }

    /**
     * Returns the View visibility constants in the same order as the ids, read on the main thread.
     */
    private fun visibility(page: View, vararg ids: Int) = main { ids.map { page.findViewById<View>(it).visibility } }

    @Test
    fun eachBannerReportsToItsOwnListener() {
        val host = launchHost()
        val first = Recorder()
        val second = Recorder()
        onMain {
            BannerAdViewFactory.getAdView(host.container, arrayListOf(image("SQUARE_IMAGE_DOUBLE_TEXT")), "XLYB", first)
            // The second banner goes into the other container with provider string CSJ and its own
            // Recorder. Only the first banner's close is clicked, so a listener shared between the
            // two banners would show up as close:CSJ in the second Recorder.
            BannerAdViewFactory.getAdView(host.container2, arrayListOf(image("SQUARE_IMAGE_DOUBLE_TEXT")), "CSJ", second)
        }
        // The page only exists after the main looper has run the pager's layout, so the test polls
        // for it instead of looking it up at once.
        waitFor("first banner's page") { find(host.container, R.id.iv_close) != null }
        onMain { find(host.container, R.id.iv_close)!!.performClick() }
        assertTrue(first.has("close:XLYB") && !second.has("close:CSJ"))
    }

    @Test
    fun doubleTextPageReboundFromH5ShowsItsImage() {
        val page = rebound(launchHost(), Recorder(), h5("SQUARE_IMAGE_DOUBLE_TEXT"), image("SQUARE_IMAGE_DOUBLE_TEXT"))
        // The expected list lines up with the ids: content visible, left image visible, web view
        // container gone, left over from the HTML binding.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), visibility(page, R.id.con_content, R.id.iv_ad_left_image, R.id.webview_container))
    }

    @Test
    fun horizontalPageReboundFromH5ShowsItsImageAndClose() {
        val page = rebound(launchHost(), Recorder(), h5("BANNER_HORIZONTAL_IMAGE"), image("BANNER_HORIZONTAL_IMAGE"))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), visibility(page, R.id.iv_image, R.id.iv_close, R.id.webview_container))
    }

    @Test
    fun horizontalImagePageBindsWithoutImageLoader() {
        val host = launchHost()
        val loader = NebulaeAdConfig.mImageLoader
        // The image loader is a global field. The finally block puts the old one back, so later
        // tests still load images even if the assertion fails.
        NebulaeAdConfig.mImageLoader = null
        try {
            val page = rebound(host, Recorder(), image("BANNER_HORIZONTAL_IMAGE"))
            assertEquals(listOf(View.VISIBLE), visibility(page, R.id.iv_image))
        } finally {
            NebulaeAdConfig.mImageLoader = loader
        }
    }

    @Test
    fun horizontalImagePageCloseTellsTheListener() {
        val listener = Recorder()
        val page = rebound(launchHost(), listener, image("BANNER_HORIZONTAL_IMAGE"))
        onMain { page.findViewById<View>(R.id.iv_close).performClick() }
        assertTrue(listener.has("close:XLYB"))
    }

    @Test
    fun leftTextFeedAdReportsItsRender() {
        val host = launchHost()
        var rendered = ""
        onMain {
            // Only onAdRenderSuccess is overridden, and the provider string it receives is stored
            // for the check below.
            FeedAdViewFactory.getAdView(host.container, image("LEFT_TEXT_RIGHT_IMAGE"), "XLYB", object : NativeExpressListener {
                override fun onAdRenderSuccess(providerType: String, adObject: NebulaeNativeAd?) { rendered = providerType }
            })
        }
        assertEquals("XLYB", rendered)
    }

    @Test
    fun eachFeedAdReportsClicksToItsOwnListener() {
        val host = launchHost()
        val first = Recorder()
        val second = Recorder()
        onMain {
            FeedAdViewFactory.getAdView(host.container, image("THREE_IMAGE_DOUBLE_TEXT"), "XLYB", first)
            FeedAdViewFactory.getAdView(host.container2, image("THREE_IMAGE_DOUBLE_TEXT"), "CSJ", second)
            // Clicks the root view of the first feed ad only. The filter keeps click events apart
            // from render or show events that both Recorders may hold.
            host.container.getChildAt(0).performClick()
        }
        assertEquals(listOf("clicked:XLYB"), first.events.filter { it.startsWith("clicked") })
        assertTrue(second.events.none { it.startsWith("clicked") })
    }

    @Test
    fun splashCountdownPausedByAClickGoesOnAfterTheLandingPage() {
        val host = launchHost()
        val listener = Recorder()
        // AdSplashHelper places the splash ad inside host.container and reports to listener.
        onMain { AdSplashHelper.show(host, host.container, listener) }
        waitFor("splash ad") { find(host.container, R.id.tv_jump_to_ad_target) != null }
        onMain {
            val jump = find(host.container, R.id.tv_jump_to_ad_target)!!
            jump.performClick()
            // the landing page comes to the front and leaves again
            val focus = ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnWindowFocusChange", Boolean::class.javaPrimitiveType)
            focus.isAccessible = true
            focus.invoke(jump.viewTreeObserver, false)
            focus.invoke(jump.viewTreeObserver, true)
        }
        // waitFor never moves the looper clock, so the 4 seconds of virtual time the countdown
        // needs are advanced here explicitly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        waitFor("dismissed at the end of the countdown") { listener.has("dismissed:XLYB") }
    }

    @Test
    fun secondsTimestampMacroGetsSeconds() {
        // A unique bid taken from nanoTime lets this track be picked out among the records of
        // other calls.
        val bid = "ts-${System.nanoTime()}"
        onMain { NebulaeAdHelper.executeGetRequests(listOf("${NebulaeTestSupport.BASE}/track/show?bid=$bid&s=__TS_SECOND__")) }
        waitForTrack("bid=$bid")
        // Takes the text after &s= and parses it as a Long, so an unreplaced macro would throw
        // here.
        val sent = NebulaeTestSupport.tracks().first { it.contains(bid) }.substringAfter("&s=").toLong()
        // The value must lie within 600 seconds of the current epoch second. A millisecond value
        // would be about 1000 times larger and fail.
        assertTrue("sent $sent", abs(sent - System.currentTimeMillis() / 1000) < 600)
    }

    @Test
    fun anAdSerializesWithItsTouchPoints() {
        // Four points are stored. After the round trip the first is read back as downPoint (1, 2)
        // and the fourth as upAdPoint (7, 8).
        val ad = NebulaeAd(bid_id = "serial").apply { setPoint(Point(1, 2), Point(3, 4), Point(5, 6), Point(7, 8)) }
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(ad) } }.toByteArray()
        val copy = ObjectInputStream(bytes.inputStream()).readObject() as NebulaeAd
        assertEquals(listOf(1, 2, 7, 8), copy.run { listOf(downPoint.x, downPoint.y, upAdPoint.x, upAdPoint.y) })
    }

    @Test
    fun aCallCancelledByTheNextOneOfItsKeyReportsNothing() {
        val repo = object : BaseRepository() {}
        // Synchronized because the coroutines may append from threads other than the test thread.
        val results = Collections.synchronizedList(mutableListOf<APIResult<Int>>())
        onMain {
            // The first call under "key" would wait 60 seconds. The test expects the second launch
            // under the same key to cancel it, so only Success(2) is ever appended.
            repo.launch("key") { results += repo.safeApiCall<Int>({ delay(60_000); APIResult.Success(1) }) }
            repo.launch("key") { results += repo.safeApiCall<Int>({ APIResult.Success(2) }) }
        }
        // Drains the main looper so the second launch can finish before results are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(APIResult.Success(2)), results.toList())
    }

    /** Opens the landing page screen with no url, its web view holding no history item yet, and runs [block] on it. */
    private fun landingPage(block: (WebActivity) -> Unit) {
        // Robolectric resolves only the activities it knows about, so WebActivity is registered
        // before the scenario launches it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, WebActivity::class.java))
        ActivityScenario.launch(WebActivity::class.java).use { scenario ->
            scenario.onActivity {
                // Clears history so back navigation has no earlier page to go to.
                it.findViewById<WebView>(R.id.webView).clearHistory()
                block(it)
            }
        }
    }

    @Test
    fun landingPageBackWithNoHistoryCloses() {
        var finishing = false
        // isFinishing is read inside the block while the activity is still alive, before the
        // scenario closes it.
        landingPage { it.onBackPressed(); finishing = it.isFinishing }
        assertTrue(finishing)
    }

    @Test
    fun landingPageBackButtonWithNoHistoryCloses() {
        var finishing = false
        landingPage { it.findViewById<View>(R.id.btn_back).performClick(); finishing = it.isFinishing }
        assertTrue(finishing)
    }

    @Test
    fun landingPageDownloadNoAppCanViewKeepsThePage() {
        // Starts as true, so the assertion fails unless the block actually ran and found the
        // activity not finishing.
        var finishing = true
        landingPage {
            // With checkActivities on, Robolectric's startActivity throws
            // ActivityNotFoundException when no activity resolves the intent. The made-up scheme
            // below resolves to none.
            shadowOf(app).checkActivities(true)
            // Calls the download listener the activity installed on its web view, with empty
            // strings and a zero length.
            shadowOf(it.findViewById<WebView>(R.id.webView)).downloadListener.onDownloadStart("nosuchapp://file.apk", "", "", "", 0)
            finishing = it.isFinishing
        }
        assertTrue(!finishing)
    }
}
