/*
 * Checks that a web tab fragment, shown in a bare AppCompatActivity, loads the HOME tab's URL from
 * the app config behind a loading view, swaps to an error view on a failed load, takes a fresh web
 * view from WebViewPool when its view is rebuilt, and reloads after a logout event. setUp has a
 * fixed order: it sets the global context, empties the pool, starts the server, fetches the config
 * from it, and registers the host activity. Each test then builds its screen with showTab and
 * checks what the shadow web view recorded.
 */
package cn.briletia.gumpert.monster.ui.web

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.account.login.AppRepository
import app.web.WebTestKit
import app.web.WebViewPool
import app.web.WebTestKit.idle
import app.web.WebTestKit.shadowWeb
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** A HOME tab from the server's config, in a plain host screen: load, error, retry, reload. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WebTabFragmentTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    /**
     * Null when start threw because a server already runs, so tearDown stops only a server this
     * test class started.
     */
    private var server: BackendServer? = null
    /**
     * Set in setUp from the fetched config; every load and Referer check compares against it.
     */
    private lateinit var homeUrl: String

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        BaseApplication.CONTEXT = app
        // Emptied so the tab cannot be handed a web view left over from an earlier test.
        WebTestKit.emptyPool()
        // The backend stand-in may already run for another test class of this JVM
        server = runCatching { BackendServer.start(18080) }.getOrNull()
        // The cast throws if the fetch does not succeed, so a missing backend fails in setUp
        // rather than in a later assertion.
        val config = runBlocking { AppRepository.fetchAppConfig(1) } as APIResult.Success
        // first throws when the config lists no tab of HOME type.
        homeUrl = config.data.tabs.first { it.type == MainPageTabType.HOME.value }.target
        // Robolectric resolves activities through its package manager, so the bare host must be
        // registered before ActivityScenario can launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, AppCompatActivity::class.java))
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * The URL is set before the fragment is added, and commitNow runs the transaction at once, so
     * the view and its first load exist when this returns.
     */
    private fun showTab(): ActivityScenario<AppCompatActivity> {
        val scenario = ActivityScenario.launch(AppCompatActivity::class.java)
        scenario.onActivity { host ->
            val tab = WebTabFragment()
            tab.setUrl(homeUrl)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        }
        return scenario
    }

    @Test
    fun tabLoadsItsConfigUrlBehindTheLoadingView() {
        showTab().onActivity { host ->
            assertEquals(homeUrl, shadowWeb(host).lastLoadedUrl)
            assertEquals(View.VISIBLE, host.findViewById<View>(R.id.loading_container).visibility)
        }
    }

    @Test
    fun loadErrorShowsTheErrorViewAndATapRetries() {
        showTab().onActivity { host ->
            val x5 = WebTestKit.x5Of(host)
            // Calls the client's error callback directly, with a main-frame request for the home
            // URL, as the web view would call it when the page fails to load.
            x5.webViewClient.onReceivedError(x5, object : WebResourceRequest {
                override fun getUrl(): Uri = Uri.parse(homeUrl)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }, object : WebResourceError() {
                override fun getErrorCode() = -2
                override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
            })
            assertEquals(View.VISIBLE, host.findViewById<View>(R.id.error_container).visibility)
            assertEquals(View.GONE, host.findViewById<View>(R.id.loading_container).visibility)

            // A tap on the error view retries: the error view hides, the loading view shows again,
            // and the new load sends the home URL as its Referer header.
            host.findViewById<View>(R.id.error_container).performClick()
            assertEquals(View.GONE, host.findViewById<View>(R.id.error_container).visibility)
            assertEquals(View.VISIBLE, host.findViewById<View>(R.id.loading_container).visibility)
            assertEquals(homeUrl, shadowWeb(host).lastAdditionalHttpHeaders["Referer"])
        }
    }

    @Test
    fun aRecreatedViewTakesItsOwnWebViewFromThePool() {
        showTab().onActivity { host ->
            val tab = host.supportFragmentManager.fragments.filterIsInstance<WebTabFragment>().single()
            // Detaching tears down the tab's view while the fragment itself stays in the manager.
            host.supportFragmentManager.beginTransaction().detach(tab).commitNow()
            // Another page takes the web view the tab gave back.
            val other = WebViewPool.obtain(host)
            // Attaching rebuilds the view, which must take a web view of its own and load the home
            // URL again.
            host.supportFragmentManager.beginTransaction().attach(tab).commitNow()
            // The web view that another page took from the pool must stay untagged, so the tab did
            // not claim it back.
            assertNull(other.pageTag)
            assertEquals(homeUrl, shadowWeb(host).lastLoadedUrl)
        }
    }

    @Test
    fun logoutReloadsTheTab() {
        val scenario = showTab()
        // Posted from the test thread; idle() lets the tab's observer run before the check.
        LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
        idle()
        scenario.onActivity { host ->
            assertEquals(homeUrl, shadowWeb(host).lastAdditionalHttpHeaders["Referer"])
        }
    }
}
