/*
 * Runs ThirdPartyAdJsBridge's rewarded-video call against the TT and GDT SDKs, started for each
 * test by AdSdkLauncher, and records every state the bridge reports back to JavaScript. Each
 * invokeJs call is decoded from its JSON argument into SdkVideoAdStateInfo and kept with its
 * method name, so a test can compare the whole sequence of statuses.
 */
package ad.rewardvideo.js

import ad.sdk.AdSdkLauncher
import ad.sdk.SdkConfig
import ad.sdk.gdt.GdtSdkManager
import ad.sdk.toutiao.TtSdkManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cn.briletia.gumpert.advertisment.SatelLinkTestServer
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateInfo
import cn.briletia.gumpert.advertisment.thirdparty.callback.ThirdPartySdkInitCallback
import cn.briletia.gumpert.common.web.JsInvokeCallBack
import com.google.gson.Gson
import org.junit.Assert.assertEquals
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
import testsupport.NoWindowsLeft
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(application = Application::class)
class ThirdPartyAdJsBridgeTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    /**
     * Synchronized because the bridge's callbacks and the test's polling need not run on the same
     * thread.
     */
    private val calls = Collections.synchronizedList(mutableListOf<Pair<String, SdkVideoAdStateInfo>>())
    private lateinit var bridge: ThirdPartyAdJsBridge

    @Before
    fun setUp() {
        val app: Application = ApplicationProvider.getApplicationContext()
        AdSdkLauncher.instance.initSdks(app, "小怪物", SdkConfig("tt-app-1", "gdt-app-1"))
        lateinit var activity: Activity
        // In the instrumentation looper mode the main looper has its own thread, so the activity
        // is built there.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        }
        bridge = ThirdPartyAdJsBridge(activity, object : JsInvokeCallBack {
            override fun invokeJs(method: String, vararg params: Any) {
                calls += method to Gson().fromJson(params[0] as String, SdkVideoAdStateInfo::class.java)
            }
        })
        // No test starts until the TT SDK reports that it is initialized.
        assertTrue(SatelLinkTestServer.waitFor { TtSdkManager.instance.isInitialized() })
    }

    /**
     * Waits until a closed state (5) arrives. It then checks that every call went to
     * callbackShowRewardedVideoAd with the platform equal to adType, and returns the statuses in
     * arrival order.
     */
    private fun runVideo(adType: Int): List<Int> {
        bridge.showRewardedVideoAd(adType, "reward-slot-1")
        SatelLinkTestServer.waitFor { calls.any { it.second.status == 5 } }
        assertTrue(calls.all { it.first == "callbackShowRewardedVideoAd" && it.second.platform == adType })
        return calls.map { it.second.status }
    }

    @Test
    fun ttRewardVideoReportsEveryState() {
        // loaded, cached, shown, complete, reward verified, closed
        assertEquals(listOf(1, 2, 3, 7, 6, 5), runVideo(1))
    }

    @Test
    fun gdtRewardVideoReportsEveryState() {
        // GDT is platform 2 and must report the same six states in the same order as TT.
        assertEquals(listOf(1, 2, 3, 7, 6, 5), runVideo(2))
    }

    @Test
    fun unknownPlatformSendsNothing() {
        // Platform 9 is neither TT (1) nor GDT (2). The sleep and the main-looper idle give any
        // posted callback time to run before the list is checked.
        bridge.showRewardedVideoAd(9, "reward-slot-1")
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(calls.isEmpty())
    }

    @Test
    fun gdtInitTellsItsCallback() {
        val heard = mutableListOf<String>()
        GdtSdkManager.instance.init(ApplicationProvider.getApplicationContext(), "gdt-app-1", "小怪物", object : ThirdPartySdkInitCallback {
            override fun onSuccess() { heard += "success" }
            override fun onFailed() { heard += "failed" }
        })
        // The success callback must already have run when init returns, because the list is read
        // right after the call.
        assertEquals(listOf("success"), heard)
    }
}
