/*
 * Shared harness for the Nebulae tests. start brings up the backend server, points the app's base
 * context at the test application, initialises NebulaeManager with an ad id map, blocks until the
 * CSJ and KS providers register, and then clears the server's records. Tests run view work through
 * onMain or main, which hand a block to the main thread and wait for it. They poll conditions with
 * waitFor and waitForTrack, which idle the main looper between checks. Server records are read
 * with GET and cleared with DELETE on the records path, and come back as JSON with tracks and
 * statistics arrays.
 */
package cn.briletia.core

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.common.base.BaseApplication
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.net.HttpURLConnection
import java.net.URL

/** Hosts ad containers the way the app's screens do: two stacked frames. */
class AdHostActivity : Activity() {
    /**
     * Both frames are set in onCreate, so reading them before the activity is created throws.
     */
    lateinit var container: FrameLayout
    lateinit var container2: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        container2 = FrameLayout(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Width -1 is match_parent. Zero height with weight 1 on both frames splits the screen
            // height evenly between them.
            addView(container, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(container2, LinearLayout.LayoutParams(-1, 0, 1f))
        })
    }
}

/** The backend stand-in, the SDK started as MonsterInitializer starts it, and waiting on the main looper. */
object NebulaeTestSupport {
    /**
     * The port in this address must match the one passed in startServer.
     */
    const val BASE = "http://127.0.0.1:18080/nebulae"

    val app: Application get() = ApplicationProvider.getApplicationContext()
    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    /** A fresh stand-in: a test class run before may have stopped or changed the one it started. */
    fun startServer() {
        BackendServer.start(18080)
    }

    fun start() {
        startServer()
        // the app's shared utilities (network type in the request form) read the base application's context
        BaseApplication.CONTEXT = app
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, AdHostActivity::class.java))
        onMain {
            // Runs on the main thread, which NebulaeManager.init and the later view work share.
            NebulaeManager.init(app, "YOUR_SATELLINK_MEDIA_ID", "YOUR_SATELLINK_KEY", "YOUR_SATELLINK_SECRET", "小怪物", false)
            // Replaces the whole map, keyed by ad position, right after init.
            NebulaeAdConfig.mAdIdMap = mapOf(
                "ad_banner" to "YOUR_BANNER_AD_ID",
                "ad_splash" to "YOUR_SPLASH_AD_ID",
                "ad_native_express" to "YOUR_NATIVE_EXPRESS_AD_ID",
                "ad_inter" to "YOUR_INTERSTITIAL_AD_ID"
            )
        }
        // the SDK providers register once the app ids arrive from sdk/appid
        waitFor("CSJ and KS registered") {
            // The providers register asynchronously, so start blocks here until both are present.
            AdProviderLoader.getProvider(AdProviderType.CSJ.value) != null && AdProviderLoader.getProvider(AdProviderType.KS.value) != null
        }
        // Cleared last, so tracks sent during start-up do not count toward a test's assertions.
        clearRecords()
    }

    fun clearRecords() {
        http("DELETE")
    }

    fun launchHost(): AdHostActivity {
        var host: AdHostActivity? = null
        // onActivity runs synchronously and captures the activity. The !! throws if it never ran.
        ActivityScenario.launch(AdHostActivity::class.java).onActivity { host = it }
        return host!!
    }

    /**
     * runOnMainSync blocks the test thread until the block has finished on the main thread.
     */
    fun onMain(block: () -> Unit) = instrumentation.runOnMainSync(block)

    fun <T> main(block: () -> T): T {
        var result: T? = null
        // runOnMainSync returns only after the block has run, so result holds the block's value
        // when it is cast and returned.
        instrumentation.runOnMainSync { result = block() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Runs the main looper (without moving its clock) until [check], run on the main thread, holds. */
    fun waitFor(what: String, timeoutMs: Long = 10000, check: () -> Boolean) {
        // The deadline uses wall-clock time. Each round idles the looper, checks on the main
        // thread, then sleeps 20 ms. Failing throws an AssertionError that names what was awaited.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (main(check)) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The tracking URLs the ad server stand-in has received. */
    fun tracks(): List<String> = records().getAsJsonArray("tracks").map { it.asString }

    fun statistics(): List<String> = records().getAsJsonArray("statistics").map { it.asString }

    /** Waits (on the test thread) until the stand-in has received a tracking URL containing [part]. */
    fun waitForTrack(part: String) {
        // Fixed 10-second wall-clock deadline. Idling the looper each round lets main-thread work
        // that sends the track move forward, and every check makes a fresh GET of the records.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (tracks().any { it.contains(part) }) return
            Thread.sleep(20)
        }
        fail("no tracker $part among ${tracks()}")
    }

    private fun records(): JsonObject = Gson().fromJson(http("GET"), JsonObject::class.java)

    private fun http(method: String): String {
        val conn = URL("$BASE/records").openConnection() as HttpURLConnection
        conn.requestMethod = method
        // Reads the whole response body as UTF-8. For an error status, HttpURLConnection throws
        // from inputStream instead.
        return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The first view under [root] with [id], or null. */
    fun find(root: View, id: Int): View? {
        // Depth-first search in child order that checks the root itself first, so the shallowest
        // match on the leftmost path wins.
        if (root.id == id) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), id)?.let { return it }
        return null
    }
}
