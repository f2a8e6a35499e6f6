/*
 * Robolectric tests for SatelLink ads against a local test server. They cover loading ad groups by
 * position, showing an ad once, the JavaScript bridge's parameters and clicks, the deeplink
 * fallback, the APK download and install flow, serialization, and cleanup after failed downloads.
 * setUp starts the server, clears its reports and initialises SatelLinkManager with two lambdas:
 * one records every URL the SDK opens into opened, and one returns a fixed location of 30.5,
 * 114.3. It also marks the active network as connected Wi-Fi. Reports are strings the server
 * received, picked out by prefix.
 */
package cn.briletia.gumpert.advertisment

import ad.satel.report.AdShowTracker
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.ad.satel.SatelLinkAdRepository
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.advertisment.track.SatelLinkAdClickHelper
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil
import cn.briletia.gumpert.monster.consts.satellink.SatelLinkPositions
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(application = Application::class)
class SatelLinkAdTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Collects URLs in place of really opening them. The click tests compare it with ad.url.
     */
    private val opened = mutableListOf<String>()

    @Before
    fun setUp() {
        SatelLinkTestServer.start()
        SatelLinkTestServer.clearReports()
        // The user agent given here is the one the bridge reports, and the latitude 30.5 comes
        // from the last lambda.
        SatelLinkManager.initialize(app, "media-1", "key-1", "secret-1", true, "Mozilla/5.0 小怪物",
            { url, _ -> opened += url }, { 30.5 to 114.3 })
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Code that checks the network state sees a connected Wi-Fi link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * Bridges the suspending repository call to the test thread.
     */
    private fun load(position: SatelLinkPositions) = runBlocking { SatelLinkAdRepository.loadAdGroups(position.name) }

    private fun reports(prefix: String) = SatelLinkTestServer.reports().filter { it.startsWith(prefix) }

    @Test
    fun adGroupLoadsAndItsShowIsReportedOnce() {
        val result = load(SatelLinkPositions.EVENT_DIALOG)
        val group = (result as APIResult.Success).data
        assertEquals("ev-1", group[0].bid_id)
        assertTrue(group[0].isSatelLinkAd())

        // Reported twice on purpose. The test below expects exactly one show report.
        AdShowTracker.reportShow(group[0])
        AdShowTracker.reportShow(group[0])

        assertTrue(SatelLinkTestServer.waitFor { reports("show?bid=ev-1").isNotEmpty() })
        // Waits a further 300 ms after the first report arrives, giving a duplicate time to reach
        // the server before counting.
        Thread.sleep(300)
        val shows = reports("show?bid=ev-1")
        assertEquals(1, shows.size)
        // The timestamp must be all digits, which shows the macro was replaced.
        assertTrue("timestamp macro filled: $shows", Regex("show\\?bid=ev-1&ts=\\d+").matches(shows[0]))
    }

    @Test
    fun pageGetsDeviceParametersWithTheConfiguredUserAgentAndLocation() {
        // The bridge reads device data through the base application's context, so it is set first.
        BaseApplication.CONTEXT = app
        val params = org.json.JSONObject(ads.webview.AdJsBridge().getRequestParams())
        assertEquals("Mozilla/5.0 小怪物", params.getString("user_agent"))
        assertEquals("30.5", params.getString("latitude"))
        assertEquals("1", params.getString("city_id"))
    }

    @Test
    fun unknownPositionIsAnError() {
        assertTrue(runBlocking { SatelLinkAdRepository.loadAdGroups("NOWHERE") } is APIResult.Error)
    }

    @Test
    fun pictureAdClickFromThePageOpensItsUrlAndReportsTheClick() {
        val ad = (load(SatelLinkPositions.EVENT_DIALOG) as APIResult.Success).data[0]
        // The first point is the press and the second the release, as the report checks: dx=10,
        // dy=20, ux=11, uy=21.
        ad.setPoint(android.graphics.Point(10, 20), android.graphics.Point(11, 21))

        // The ad is sent as Gson JSON, the form in which a page passes it to the bridge.
        ads.webview.AdJsBridge().adClick(com.google.gson.Gson().toJson(ad))

        assertEquals(listOf(ad.url), opened)
        assertTrue(SatelLinkTestServer.waitFor { reports("click?bid=ev-1").isNotEmpty() })
        assertEquals("click?bid=ev-1&dx=10&dy=20&ux=11&uy=21", reports("click?bid=ev-1")[0])
    }

    @Test
    fun deeplinkAdWithoutItsAppFallsBackToItsUrlAndReportsTheFailure() {
        // The MINE_SERVICES ad has a deeplink whose app is not installed, so the helper opens
        // ad.url instead. Only a failure report is expected, with no deeplink success.
        val ad = (load(SatelLinkPositions.MINE_SERVICES) as APIResult.Success).data[0]

        SatelLinkAdClickHelper.handleClickWithCallback(app, ad)

        assertEquals(listOf(ad.url), opened)
        assertTrue(SatelLinkTestServer.waitFor { reports("deeplink_fail?bid=ms-1").isNotEmpty() })
        assertEquals("deeplink_fail?bid=ms-1&result=1&reason=2", reports("deeplink_fail?bid=ms-1")[0])
        assertTrue(reports("deeplink?").isEmpty())
    }

    @Test
    fun downloadAdClickDownloadsTheApkThenInstallsIt() {
        // Allows package installs, so the download flow is not stopped for lack of permission.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val ad: SatelLinkAd = (load(SatelLinkPositions.MINE_BANNER) as APIResult.Success).data[0]
        var clicked = false
        SatelLinkAdClickHelper.handleClickWithCallback(app, ad, object : SatelLinkAdClickHelper.SatelLinkAdClickCallBack {
            override fun onDownloadAdClicked() { clicked = true }
            override fun onDeepLinkAdClicked() {}
            override fun onNormalAdClicked() {}
        })

        assertTrue(clicked)
        assertTrue(SatelLinkTestServer.waitFor { reports("finish_download?bid=mb-1").isNotEmpty() })
        assertEquals(1, reports("start_download?bid=mb-1").size)
        // single() throws unless exactly one APK is in the external downloads directory. More than
        // 100 bytes means the body was actually written.
        val apk = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.listFiles { f: File -> f.name.endsWith(".apk") }!!.single()
        assertTrue(apk.length() > 100)
        val nm = app.getSystemService(NotificationManager::class.java)
        // The finished download posts its notification under id 0, the same id the broadcast below
        // passes as its extra.
        assertNotNull(shadowOf(nm).getNotification(0))

        // The user taps the "download finished" notification.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // Calls the receiver directly with the notification_clicked action and id 0, as a tap
            // on the notification would.
            DownloadApkUtil.DownloadApkBroadcastReceiver().onReceive(app,
                Intent(app, DownloadApkUtil.DownloadApkBroadcastReceiver::class.java).setAction("notification_clicked")
                    .putExtra(DownloadApkUtil.DownloadApkBroadcastReceiver.EXTRA_DOWNLOAD_APK, 0))
        }

        // The install intent carries the APK MIME type and a content URI under the package's
        // SatelLinkProvider authority.
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("${app.packageName}.SatelLinkProvider", install.data!!.authority)
        // Starting the install removes the notification with id 0.
        assertEquals(null, shadowOf(nm).getNotification(0))
        assertTrue(SatelLinkTestServer.waitFor { reports("start_install?bid=mb-1").isNotEmpty() })
    }

    @Test
    fun adSurvivesJavaSerializationWithItsPoints() {
        val ad = SatelLinkAd(bid_id = "ev-1").apply { setPoint(Point(10, 20), Point(11, 21)) }
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(ad) } }.toByteArray()
        // Compares with equals after a round trip through Java serialization.
        assertEquals(ad, ObjectInputStream(bytes.inputStream()).readObject())
    }

    /** Downloads [url], which fails; once the download has ended no notification or APK file is left. */
    private fun failedDownloadLeavesNothing(url: String) {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        DownloadApkUtil.download(url, null)
        // downloadJob is a static field read through reflection, hence get(null). Waiting for it
        // to complete marks the end of the failed download.
        val job = DownloadApkUtil::class.java.getDeclaredField("downloadJob").apply { isAccessible = true }.get(null) as Job
        assertTrue(SatelLinkTestServer.waitFor { job.isCompleted })
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0))
        // No APK file may be left in the downloads directory after the failure.
        assertEquals(0, app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.listFiles { f: File -> f.name.endsWith(".apk") }!!.size)
    }

    @Test
    fun downloadRefusedByTheServerLeavesNothing() = failedDownloadLeavesNothing("http://127.0.0.1:18080/satellink/download/missing.apk")

    @Test
    fun downloadCutOffMidwayLeavesNothing() {
        // Port 0 lets the system choose a free port, which is read back through localPort.
        ServerSocket(0).use { server ->
            thread {
                server.accept().use {
                    val request = it.getInputStream().bufferedReader()
                    // Skips the request line and headers up to the blank line before answering.
                    while (request.readLine().isNotEmpty()) continue
                    // The response announces 100000 bytes but sends only two, and the socket
                    // closes when use ends, so the download breaks off partway through.
                    it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK".toByteArray())
                }
            }
            // Runs while the thread above is serving its single connection.
            failedDownloadLeavesNothing("http://127.0.0.1:${server.localPort}/cut.apk")
        }
    }
}
