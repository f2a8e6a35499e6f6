/*
 * Runs the ad helpers the way the app's screens call them and checks the listener events, views,
 * landing pages and tracker requests that follow. Recorder turns each listener callback into a
 * string such as loaded:XLYB. Tests poll for those strings with waitFor while the helpers work on
 * the main thread, and main and onMain run UI reads and clicks there. Tracker URLs sent to the
 * local server are awaited with waitForTrack and counted with tracks(). Some tests set private
 * state of AdInterHelper and AdNativeExpressHelper by reflection, and HandProvider lets a test
 * answer an interstitial load itself.
 */
package cn.briletia.core

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.briletia.core.NebulaeTestSupport.find
import cn.briletia.core.NebulaeTestSupport.launchHost
import cn.briletia.core.NebulaeTestSupport.main
import cn.briletia.core.NebulaeTestSupport.onMain
import cn.briletia.core.NebulaeTestSupport.statistics
import cn.briletia.core.NebulaeTestSupport.waitFor
import cn.briletia.core.NebulaeTestSupport.waitForTrack
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.helper.AdBannerHelper
import cn.briletia.core.helper.AdInterHelper
import cn.briletia.core.helper.AdNativeExpressHelper
import cn.briletia.core.helper.AdSplashHelper
import cn.briletia.core.ks.view.KsBannerAdFactory
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.listener.InterListener
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.Tracker
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.provider.NebulaeProvider
import cn.briletia.core.nebulae.view.WebActivity
import cn.briletia.core.nebulae.widget.AdDialog
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.ui.main.DialogHostActivity
import androidx.test.core.app.ActivityScenario
import com.kwad.sdk.api.KsVideoAd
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
import org.robolectric.shadows.ShadowDialog
import testsupport.NoWindowsLeft
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.Collections

/** Records what the ad layer tells the app, as the app's listeners would see it. */
class Recorder : SplashListener, InterListener, BannerListener, NativeExpressListener {
    /**
     * Synchronized because callbacks add events on the main thread while the test thread reads
     * them.
     */
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Volatile for the same reason; stays null until a native load answers.
     */
    @Volatile var ads: List<NebulaeNativeAd>? = null

    fun has(event: String) = events.contains(event)
    override fun onAdLoaded(providerType: String) { events += "loaded:$providerType" }
    override fun onAdClicked(providerType: String) { events += "clicked:$providerType" }
    override fun onAdFailedAll(failedMsg: String?) { events += "failedAll:$failedMsg" }
    override fun onAdDismissed(providerType: String) { events += "dismissed:$providerType" }
    override fun onAdExposure(providerType: String) { events += "exposure:$providerType" }
    /**
     * Both exposure callbacks record the same string, so a test can't tell which of them fired.
     */
    override fun onAdExpose(providerType: String) { events += "exposure:$providerType" }
    override fun onAdShow(providerType: String) { events += "show:$providerType" }
    override fun onAdClose(providerType: String) { events += "close:$providerType" }
    /**
     * The native overloads record the same strings as the plain ones and drop the ad object.
     */
    override fun onAdShow(providerType: String, adObject: NebulaeNativeAd?) { events += "show:$providerType" }
    override fun onAdClicked(providerType: String, adObject: NebulaeNativeAd?) { events += "clicked:$providerType" }
    override fun onAdClosed(providerType: String, adObject: NebulaeNativeAd?) { events += "close:$providerType" }
    override fun onNativeAdLoaded(providerType: String, adList: List<NebulaeNativeAd>?) {
        // ads is set before the event is added, so a waiter that sees the event also finds the
        // list.
        ads = adList
        events += "loaded:$providerType"
    }
}

/**
 * Splash, interstitial, banner and feed ads shown the way SplashActivity, MainPageDialogDelegate and
 * MineFragment call the helpers, with the ads of the local Nebulae ad server stand-in; the same
 * through the CSJ and KS stand-in providers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class NebulaeAdTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private val app get() = NebulaeTestSupport.app

    @Before
    fun setUp() = NebulaeTestSupport.start()

    private fun text(root: View, id: Int) = (find(root, id) as TextView).text.toString()

    /**
     * Pops the next start recorded by the application and returns its url extra only when
     * WebActivity was started; any other screen, or none at all, gives null and fails the
     * comparison.
     */
    private fun nextStartedUrl(): String? = main { shadowOf(app).nextStartedActivity }
        ?.takeIf { it.component?.className == WebActivity::class.java.name }?.getStringExtra("url")

    @Test
    fun splashShowsNebulaeAdCountsDownAndReports() {
        val host = launchHost()
        val listener = Recorder()
        onMain { AdSplashHelper.show(host, host.container, listener) }
        // Waits for both the loaded event and the jump-to-target view, so the checks below run on
        // a filled container.
        waitFor("splash ad") { listener.has("loaded:XLYB") && find(host.container, R.id.tv_jump_to_ad_target) != null }
        assertEquals("3", main { text(host.container, R.id.time) })
        assertEquals(View.VISIBLE, main { find(host.container, R.id.tv_ad_tip)!!.visibility })
        waitForTrack("/track/show?bid=neb-splash-1")
        // The statistics sent must report a fill, with nebulae as the winner.
        waitFor("statistics") { statistics().any { it.contains("\"is_fill\":1") && it.contains("\"winner\":\"nebulae\"") } }

        // Four seconds of looper time carry the countdown, which showed 3, past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        waitFor("dismissed at the end of the countdown") { listener.has("dismissed:XLYB") }
    }

    @Test
    fun splashClickOpensLandingPageAndSkipDismisses() {
        val host = launchHost()
        val listener = Recorder()
        onMain { AdSplashHelper.show(host, host.container, listener) }
        waitFor("splash ad") { find(host.container, R.id.tv_jump_to_ad_target) != null }
        onMain { find(host.container, R.id.tv_jump_to_ad_target)!!.performClick() }
        // Asserted straight after onMain, so the click event must be sent during the click itself.
        assertTrue(listener.has("clicked:XLYB"))
        waitForTrack("/track/click?bid=neb-splash-1")
        // The landing page is BASE/land/ followed by the bid id, opened in WebActivity.
        assertEquals("${NebulaeTestSupport.BASE}/land/neb-splash-1", nextStartedUrl())
        onMain { find(host.container, R.id.ll_skip)!!.performClick() }
        assertTrue(listener.has("dismissed:XLYB"))
    }

    @Test
    fun failedConfigEndsInOnAdFailedAll() {
        val host = launchHost()
        val listener = Recorder()
        // The splash slot is mapped to an id the server does not know, so the load ends in
        // failure.
        NebulaeAdConfig.mAdIdMap = NebulaeAdConfig.mAdIdMap + ("ad_splash" to "no_such_slot")
        onMain { AdSplashHelper.show(host, host.container, listener) }
        waitFor("failure") { listener.has("failedAll:请求失败") }
        assertEquals(0, main { host.container.childCount })
    }

    @Test
    fun interstitialShowsDialogAndClickReportsItsTracker() {
        val host = launchHost()
        val listener = Recorder()
        // Loading and showing are separate calls; the dialog is looked for only after show.
        onMain { AdInterHelper.loadAd(host, listener) }
        waitFor("interstitial loaded") { listener.has("loaded:XLYB") }
        onMain { AdInterHelper.show(host) }
        val dialog = main { ShadowDialog.getLatestDialog() }
        assertTrue(main { dialog.isShowing } && listener.has("show:XLYB"))
        waitForTrack("/track/show?bid=neb-inter-1")
        // Clicking the image sends the click tracker and opens the landing page; the close button
        // afterwards dismisses the dialog and reports close.
        onMain { dialog.findViewById<View>(R.id.image).performClick() }
        waitForTrack("/track/click?bid=neb-inter-1")
        assertEquals("${NebulaeTestSupport.BASE}/land/neb-inter-1", nextStartedUrl())
        onMain { dialog.findViewById<View>(R.id.close).performClick() }
        assertTrue(listener.has("close:XLYB") && !main { dialog.isShowing })
    }

    @Test
    fun interstitialShowsFromTheMainPageDelegate() {
        BaseApplication.CONTEXT = app
        // Registered so ActivityScenario can launch DialogHostActivity; use closes the scenario
        // when the block ends.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, DialogHostActivity::class.java))
        ActivityScenario.launch(DialogHostActivity::class.java).use {
            // the delegate loads the interstitial one second after the screen is resumed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            waitFor("interstitial dialog") { ShadowDialog.getShownDialogs().any { it is AdDialog && it.isShowing } }
            waitForTrack("/track/show?bid=neb-inter-1")
        }
    }

    @Test
    fun bannerShowsPagesDeeplinkFallsBackAndCloses() {
        val host = launchHost()
        val listener = Recorder()
        onMain { AdBannerHelper.show(host, host.container, listener) }
        // Waits for both the load event and the banner page's title view.
        waitFor("banner page") { listener.has("loaded:XLYB") && find(host.container, R.id.tv_right_title) != null }
        assertEquals("星云 Banner", main { text(host.container, R.id.tv_right_title) })
        waitForTrack("/track/show?bid=neb-banner-1")
        // a deeplink no app answers: reported as failed (reason 2), then the landing page opens
        onMain { (find(host.container, R.id.con_content)!!.parent as View).performClick() }
        waitForTrack("/track/dp_fail?bid=neb-banner-1&result=1&reason=2")
        assertEquals("${NebulaeTestSupport.BASE}/land/neb-banner-1", nextStartedUrl())
        // Closing removes the banner and leaves the container empty.
        onMain { find(host.container, R.id.iv_close)!!.performClick() }
        assertTrue(listener.has("close:XLYB"))
        assertEquals(0, main { host.container.childCount })
    }

    @Test
    fun feedAdsLoadShowAndClose() {
        val host = launchHost()
        val listener = Recorder()
        // Built on the main thread for this screen and kept for destroyAllExpressAd at the end.
        val helper = main { AdNativeExpressHelper(host) }
        onMain { helper.getExpressList(listener) }
        waitFor("feed ads") { listener.ads != null }
        val ads = listener.ads!!
        // Two feed ads come back in server order, neb-feed-1 then neb-feed-2.
        assertEquals(listOf("neb-feed-1", "neb-feed-2"), ads.map { (it.advertising as NebulaeAd).bid_id })
        onMain {
            // Each ad goes into its own container; their titles are read from different view ids,
            // tv_right_title and tv_title.
            AdNativeExpressHelper.show(ads[0], host.container)
            AdNativeExpressHelper.show(ads[1], host.container2)
        }
        assertEquals("星云信息流 · 下载", main { text(host.container, R.id.tv_right_title) })
        assertEquals("星云信息流 · 三图", main { text(host.container2, R.id.tv_title) })
        waitForTrack("/track/show?bid=neb-feed-2")
        // Closing the second ad reports close with the provider type XLYB.
        onMain { find(host.container2, R.id.iv_close)!!.performClick() }
        assertTrue(listener.has("close:XLYB"))
        onMain { helper.destroyAllExpressAd() }
    }

    @Test
    fun installStartSendsTheInstallTrackerOnce() {
        // The nanoTime suffix keeps the bid unique, so no earlier request to the server matches
        // it.
        val bid = "install-${System.nanoTime()}"
        val tracker = Tracker(
            bid_id = bid,
            show_urls = listOf("${NebulaeTestSupport.BASE}/track/tp_show?bid=$bid"),
            start_install_urls = listOf("${NebulaeTestSupport.BASE}/track/tp_start_install?bid=$bid")
        )
        onMain {
            // The same install start is reported twice, with type CSJ and an empty config group.
            repeat(2) { AdInterHelper.report(AConfigsGroup(ConfigsGroup()), "CSJ", BaseHelper.ReportType.START_INSTALL_URLS, tracker) }
        }
        waitForTrack("/track/tp_start_install?bid=$bid")
        // Counting every track that contains the bid, a tp_show included, must give 1: the second
        // report sent nothing, and the show url went unused for this report type.
        assertEquals(1, NebulaeTestSupport.tracks().count { it.contains(bid) })
    }

    // Helpers' choice among sources, their destroy, and the CSJ banner provider.

    /** Starts the interstitial's loads of two hand-answered sources A (the preferred) and B. */
    private fun interOfTwo(listener: Recorder): Pair<HandProvider, HandProvider> {
        val helper = AdInterHelper::class.java
        // Private fields of the AdInterHelper object are opened by reflection so its loading state
        // can be set directly.
        fun field(name: String) = helper.getDeclaredField(name).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        fun map(name: String) = field(name).get(AdInterHelper) as MutableMap<String, Any>
        val (a, b) = HandProvider() to HandProvider()
        // A is made the preferred type, isLoad is cleared and no load has succeeded yet.
        field("mConfigsGroup").set(AdInterHelper, AConfigsGroup(ConfigsGroup()))
        field("firstAdProviderType").set(AdInterHelper, "A")
        field("isLoad").set(AdInterHelper, false)
        map("mLoadSuccess").clear()
        // both still pending, as realLoad leaves them
        map("mProviderConfigsGroup").apply { clear(); put("A", a); put("B", b) }
        AdInterHelper.timeout = false
        // The private load is found by name, and the first declared method called load is used.
        val load = helper.declaredMethods.first { it.name == "load" }.apply { isAccessible = true }
        // Equal weights of 1 each; the linked map keeps A ahead of B.
        val ratio = linkedMapOf("A" to 1, "B" to 1)
        val host = launchHost()
        // Both loads run on the main thread, and each HandProvider keeps its listener without
        // answering, so the test decides when and how each source answers.
        onMain { load.invoke(AdInterHelper, host, ratio, a, "A", listener); load.invoke(AdInterHelper, host, ratio, b, "B", listener) }
        return a to b
    }

    @Test
    fun interstitialFallbackAfterPreferredFailsIsNotShownYet() {
        val listener = Recorder()
        val (a, b) = interOfTwo(listener)
        // B loads, then the preferred A fails: B's load is reported, yet these callbacks alone
        // show nothing.
        onMain { b.inter!!.onAdLoaded("B"); a.inter!!.onAdFailed("A", "no fill") }
        assertTrue(listener.has("loaded:B") && listener.events.none { it.startsWith("show") })
    }

    @Test
    fun interstitialFallbackAtTimeoutIsNotShownYet() {
        val listener = Recorder()
        val (_, b) = interOfTwo(listener)
        // B loads and its listener then reports the timeout; the load is still reported and
        // nothing is shown.
        onMain { b.inter!!.onAdLoaded("B"); b.inter!!.onAdFailedAll("请求超时") }
        assertTrue(listener.has("loaded:B") && listener.events.none { it.startsWith("show") })
    }

    @Test
    fun bannerDestroyReachesTheShownBanner() {
        val host = launchHost()
        val listener = Recorder()
        onMain { AdBannerHelper.show(host, host.container, listener) }
        waitFor("banner") { listener.has("loaded:XLYB") }
        // After destroy, showing through the XLYB provider from AdProviderLoader must add nothing
        // to container2, so the destroy has to reach that provider's banner.
        onMain { AdBannerHelper.destroy(); AdProviderLoader.loadAdProvider("XLYB")!!.showBannerAd(host.container2) }
        assertEquals(0, main { host.container2.childCount })
    }

    @Test
    fun bannerSkipsAConfiguredSdkWithNoProvider() {
        val host = launchHost()
        val listener = Recorder()
        // GDT, far the heavier, has no provider here; the clock stands still, so no timeout helps
        onMain { AdBannerHelper.show(host, host.container, "gdt_and_nebulae_banner", listener) }
        // Exactly one child: the nebulae banner, with the configured source that has no provider
        // skipped rather than waited for.
        waitFor("banner") { listener.has("loaded:XLYB") && host.container.childCount == 1 }
    }

    @Test
    fun csjBannerDestroyedIsNotShownAgain() {
        val host = launchHost()
        val listener = Recorder()
        val csj = AdProviderLoader.loadAdProvider("CSJ")!!
        // Loads a CSJ banner directly on the provider, bypassing AdBannerHelper.
        onMain { csj.loadBannerAd(host, "CSJ", "ad_banner", "945003", host.container, listener) }
        waitFor("CSJ banner") { listener.has("loaded:CSJ") }
        // A show that follows destroyBannerAd must add no view to the second container.
        onMain { csj.destroyBannerAd(); csj.showBannerAd(host.container2) }
        assertEquals(0, main { host.container2.childCount })
    }

    @Test
    fun feedOfAScreenAlreadyCollectedEndsInFailure() {
        val listener = Recorder()
        val host = launchHost()
        val helper = main { AdNativeExpressHelper(host) }
        // An empty WeakReference stands for a screen already collected, so the helper's get()
        // returns null.
        AdNativeExpressHelper::class.java.getDeclaredField("mActivity").apply { isAccessible = true }
            .set(helper, WeakReference<Activity>(null))
        // on a phone an exception left uncaught on the main thread ends the app
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught throws are collected instead of ending the run, and the previous handler is put
        // back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            onMain { helper.getExpressList(listener) }
            // Waits until the helper has set timeListener before the clock moves.
            waitFor("config") { helper.timeListener != null }
            // Five seconds of looper time let the helper's timeout fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            waitFor("timeout") { listener.has("failedAll:请求超时") }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        // An empty list means nothing on the timeout path threw on the main thread.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun ksBannerPageWithoutImagesBinds() {
        val host = launchHost()
        val listener = Recorder()
        // A KsVideoAd built with no images is bound by the view the factory returns.
        onMain { host.container.addView(KsBannerAdFactory.getAdView(host, listOf(KsVideoAd()), "KS", listener)) }
        // once from getAdView, then once per page bound
        waitFor("page bound") { listener.events.count { it == "loaded:KS" } >= 2 }
    }
}

/** A provider whose interstitial loads the test answers by hand. */
class HandProvider : NebulaeProvider() {
    /**
     * Set by requestInterAd; tests call its callbacks to answer the load, and it stays null until
     * then.
     */
    var inter: InterListener? = null

    /**
     * Keeps the listener and starts no load, so the callbacks come only from the test.
     */
    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: InterListener) {
        inter = listener
    }
}
