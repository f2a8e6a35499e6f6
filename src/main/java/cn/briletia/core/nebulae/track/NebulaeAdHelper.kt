/*
 * Sends ad-tracking GET requests for a NebulaeAd and starts app downloads on its behalf. Each
 * report method checks the ad's URL list for one event and a matching sent-flag on the ad. It sets
 * the flag so the event fires at most once per ad instance, then passes the URLs to
 * executeGetRequests. That step fills placeholder macros and enqueues asynchronous calls on
 * adReportClient. Download callbacks from DownloadApkUtil flow into the download and install
 * reporters, which also notify the listener stored by reportAdShow. initH5Ad shows HTML ads in a
 * pooled WebView and turns every navigation into a click.
 */
package cn.briletia.core.nebulae.track

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.briletia.core.R
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.nebulae.util.WebViewCachePool
import cn.briletia.core.utils.Dog
import cn.briletia.core.utils.NetUtil
import cn.briletia.core.utils.PackageUtils
import cn.briletia.core.utils.StringUtils

import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil

import app.time.CodecUtils

import com.github.gzuliyujiang.oaid.DeviceIdentifier

import java.io.IOException

import kotlin.jvm.JvmStatic

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Being a singleton, mListener is shared by all ads, so a later reportAdShow call replaces the
 * listener that download and install events notify.
 */
object NebulaeAdHelper {

    const val TAG = "NebulaeAdHelper"

    /**
     * State codes accepted by reportVideoState; each one selects one URL list and one sent-flag on
     * the ad, and any other value does nothing.
     */
    const val VIDEO_START = 0
    const val VIDEO_QUARTER_URLS = 1
    const val VIDEO_HALF_URLS = 2
    const val VIDEO_THREE_QUARTERS_URLS = 3
    const val VIDEO_END_URLS = 4
    const val VIDEO_MUTE_URLS = 5
    const val VIDEO_UNMUTE_URLS = 6
    const val VIDEO_SKIP_URLS = 7
    const val VIDEO_PAUSE_URLS = 8
    const val VIDEO_RESUME_URLS = 9
    const val VIDEO_REPLAY_URLS = 10

    /**
     * Computed once when the object is initialised, then reused both as the User-Agent header and
     * as the __UA__ macro value.
     */
    val sWEBUA = userAgent

    private val userAgent: String
        private get() {
            val stringBuilder = StringBuilder()
            for (i in 0 until NebulaeApiService.WEB_VIEW_UA.length) {
                val ch = NebulaeApiService.WEB_VIEW_UA[i]
                if (ch.toInt() > 31 && ch.toInt() < 127) {
                    stringBuilder.append(ch)
                } else {
                    stringBuilder.append("\\u").append(String.format("%04x", ch.toInt()))
                }
            }
            return stringBuilder.toString()
        }

    /**
     * Every report request goes through this client; the interceptor drops any existing User-Agent
     * and sets sWEBUA, so the header matches what the __UA__ macro was filled with.
     */
    val adReportClient: OkHttpClient = OkHttpClient.Builder().addInterceptor {
        val request = it.request()
            .newBuilder()
            .removeHeader("User-Agent")
            .addHeader("User-Agent", sWEBUA)
            .build()
        return@addInterceptor it.proceed(request)
    }.build()

    /**
     * Bridges each download and install callback to the matching report method, which fires
     * tracking URLs and listener callbacks at most once per ad.
     */
    private fun realDownLoad(url: String, adInfo: NebulaeAd) =
        DownloadApkUtil.download(url, object : DownloadApkUtil.DownloadCallBack {
            override fun onDownLoadFinish() {
                Dog.d("appdownload", "onDownLoadFinish")
                reportDownLoadFinished(adInfo)
            }

            override fun onDownLoadStart() {
                Dog.d("appdownload", "onDownLoadStart")
                reportDownLoadStart(adInfo)
            }

            override fun onInstallFinish() {
                Dog.d("appdownload", "onInstallFinish")
                reportInstallFinished(adInfo)
            }

            override fun onInstallStart() {
                Dog.d("appdownload", "onInstallStart")
                reportInstallStart(adInfo)
            }
        })

    /**
     * Returns silently on a null context, empty URL, null ad or no network; on a connected
     * non-Wi-Fi network it asks first through a dialog, otherwise it downloads at once.
     * Connectivity is read from the manager's context, while the Wi-Fi test uses the caller's.
     */
    fun startDownLoad(context: Context?, downLoadUrl: String, adInfo: NebulaeAd?) {
        if (context == null || StringUtils.isEmpty(downLoadUrl) || adInfo == null) return
        if (!NetUtil.isNetworkConnected(NebulaeManager.getContext())) {
            Dog.i("没有网络")
            return
        }
        if (!NetUtil.isNetworkWifi(context)) showConfirmDownloadDialog(
            context,
            downLoadUrl,
            adInfo
        ) else realDownLoad(downLoadUrl, adInfo)
    }

    /**
     * 下载确认弹框
     */
    private fun showConfirmDownloadDialog(
        context: Context,
        url: String,
        adInfo: NebulaeAd
    ) = AlertDialog.Builder(context).apply {
        // The dialog is shown immediately, so the context must be able to display one; only the
        // positive button starts the download, and cancelling reports nothing.
        setTitle("确认下载")
            .setMessage("在非Wi-Fi环境下载，会耗费您的移动网流量，确认下载？")
            .setPositiveButton("确定") { dialog, _ -> realDownLoad(url, adInfo) }
            .setNegativeButton("取消", null)
    }.create().show()


    /**
     * The flag is set before sending, so a repeat call sends nothing even if the first requests
     * failed. This is the only place mListener is assigned. Show URLs get device and time macros
     * only, not click-point or playback ones.
     */
    @JvmStatic
    fun reportAdShow(adInfo: NebulaeAd?, listener: BaseListener) {
        if (adInfo == null || adInfo.show_urls.isEmpty()) return
        if (adInfo.isShowed) {
            return
        }
        mListener = listener
        adInfo.isShowed = true
        executeGetRequests(adInfo.show_urls)
        Dog.d(TAG, "reportAdShow : " + adInfo.url)
    }

    /**
     * Uses the overload that takes the ad, so besides device macros the click URLs also get touch
     * coordinates and playback values; isClicked limits it to one report per ad.
     */
    @JvmStatic
    fun reportAdClick(adInfo: NebulaeAd?) {
        if (adInfo == null || adInfo.click_urls.isEmpty()) return
        if (adInfo.isClicked) {
            return
        }
        adInfo.isClicked = true
        executeGetRequests(adInfo.click_urls, adInfo)
        Dog.d(TAG, "reportAdClick : " + adInfo.url)
    }

    /**
     * Fills __DP_RESULT__ with 0; on success __DP_REASON__ is left as it is, since the -1 passed
     * here is never substituted.
     */
    fun reportDeepLinkSuccess(adInfo: NebulaeAd?) {
        if (adInfo == null || adInfo.deeplink_report.isEmpty()) return
        if (adInfo.isDpReported) {
            return
        }
        adInfo.isDpReported = true
        executeGetRequests(adInfo.deeplink_report, adInfo, true, true, -1)
        Dog.d(TAG, "reportDeeplink : " + adInfo.url)
    }

    /**
     * Fills __DP_RESULT__ with 1 and __DP_REASON__ with failReason, so failReason 3 turns
     * __DP_REASON__ into 3. Success and failure use separate flags, so one ad can report both.
     */
    fun reportDeepLinkFailed(adInfo: NebulaeAd?, failReason: Int) {
        if (adInfo == null || adInfo.deeplink_fail_urls.isEmpty()) return
        if (adInfo.isDpFailedReported) {
            return
        }
        adInfo.isDpFailedReported = true
        executeGetRequests(adInfo.deeplink_fail_urls, adInfo, true, false, failReason)
        Dog.d(TAG, "reportDeeplinkFailed : " + adInfo.url)
    }

    /**
     * Every branch has the same guard: a null ad or empty list returns, a set flag returns,
     * otherwise the flag is set and the list is sent with device macros only. Flags are never
     * reset here, so pause, resume and the like are reported once per ad however often they
     * happen.
     */
    fun reportVideoState(adInfo: NebulaeAd?, state: Int) { when (state) {
        VIDEO_START -> {
            if (adInfo == null || adInfo.video_start_urls.isEmpty()) return
            if (adInfo.is_start_urls) {
                return
            }
            adInfo.is_start_urls = true
            executeGetRequests(adInfo.video_start_urls)
        }
        VIDEO_QUARTER_URLS -> {
            if (adInfo == null || adInfo.video_quarter_urls.isEmpty()) return
            if (adInfo.is_quarter_urls) {
                return
            }
            adInfo.is_quarter_urls = true
            executeGetRequests(adInfo.video_quarter_urls)
        }
        VIDEO_HALF_URLS -> {
            if (adInfo == null || adInfo.video_half_urls.isEmpty()) return
            if (adInfo.is_half_urls) {
                return
            }
            adInfo.is_half_urls = true
            executeGetRequests(adInfo.video_half_urls)
        }
        VIDEO_THREE_QUARTERS_URLS -> {
            if (adInfo == null || adInfo.video_three_quarters_urls.isEmpty()) return
            if (adInfo.is_three_quarters_urls) {
                return
            }
            adInfo.is_three_quarters_urls = true
            executeGetRequests(adInfo.video_three_quarters_urls)
        }
        VIDEO_END_URLS -> {
            if (adInfo == null || adInfo.video_end_urls.isEmpty()) return
            if (adInfo.is_end_urls) {
                return
            }
            adInfo.is_end_urls = true
            executeGetRequests(adInfo.video_end_urls)
        }
        VIDEO_MUTE_URLS -> {
            if (adInfo == null || adInfo.video_mute_urls.isEmpty()) return
            if (adInfo.is_mute_urls) {
                return
            }
            adInfo.is_mute_urls = true
            executeGetRequests(adInfo.video_mute_urls)
        }
        VIDEO_UNMUTE_URLS -> {
            if (adInfo == null || adInfo.video_unmute_urls.isEmpty()) return
            if (adInfo.is_unmute_urls) {
                return
            }
            adInfo.is_unmute_urls = true
            executeGetRequests(adInfo.video_unmute_urls)
        }
        VIDEO_SKIP_URLS -> {
            if (adInfo == null || adInfo.video_skip_urls.isEmpty()) return
            if (adInfo.is_skip_urls) {
                return
            }
            adInfo.is_skip_urls = true
            executeGetRequests(adInfo.video_skip_urls)
        }
        VIDEO_PAUSE_URLS -> {
            if (adInfo == null || adInfo.video_pause_urls.isEmpty()) return
            if (adInfo.is_pause_urls) {
                return
            }
            adInfo.is_pause_urls = true
            executeGetRequests(adInfo.video_pause_urls)
        }
        VIDEO_RESUME_URLS -> {
            if (adInfo == null || adInfo.video_resume_urls.isEmpty()) return
            if (adInfo.is_resume_urls) {
                return
            }
            adInfo.is_resume_urls = true
            executeGetRequests(adInfo.video_resume_urls)
        }
        VIDEO_REPLAY_URLS -> {
            if (adInfo == null || adInfo.video_replay_urls.isEmpty()) return
            if (adInfo.is_replay_urls) {
                return
            }
            adInfo.is_replay_urls = true
            executeGetRequests(adInfo.video_replay_urls)
        }
        else -> {}
    } }

    /**
     * String.replace swaps every occurrence of each macro. The chained result is assigned only at
     * the end, so if any lookup throws, the catch returns the URL exactly as given: either all
     * these macros are filled or none.
     */
    private fun replaceUrl(url: String): String {
        var url = url
        try {
            val location = NebulaeManager.getLocation()
            // The clock is read separately for each of the two time macros; a reading of 12345 ms
            // gives 12345 here, and __TS_SECOND__ gets 12 from its own reading.
            url = url.replace("__TS__", System.currentTimeMillis().toString() + "") //时间戳 ms
                .replace("__IP__", NetUtil.getLocalIPAddress())
                .replace("__IMEI__", CodecUtils.INSTANCE.md5String(PackageUtils.getIMEI(NebulaeManager.mContext)))
                .replace("__UA__", sWEBUA) // UA放网页请求中的UA
                .replace("__OS__", "2")
                .replace("__PUBLIC_IP__", PackageUtils.getNetIp()) //公网ip
                .replace("__OAID__", DeviceIdentifier.getOAID(NebulaeManager.mContext)) //oaid
                .replace("__MAC__", PackageUtils.getMacAddress(NebulaeManager.mContext)) //mac地址
                .replace("__MAC1__", PackageUtils.getMacAddress(NebulaeManager.mContext)) //mac地址
                .replace("__ANDROIDID__", DeviceIdentifier.getAndroidID(NebulaeManager.mContext)) //androidid
                .replace("__LATITUDE__", location.first.toString() + "") //纬度
                .replace("__LONGITUDE__", location.second.toString() + "") //经度
                .replace("__TS_SECOND__", (System.currentTimeMillis() / 1000).toString() + "") //时间戳 s
        } catch (e: Exception) {
            Dog.d("replace url error,", e.toString())
        }
        return url
    }

    /**
     * Runs on the output of replaceUrl, so device macros are already filled; the result code is
     * always set, the reason only on failure.
     */
    private fun replaceDeepLinkUrl(url: String, isSuccess: Boolean, failReason: Int): String {
        var url = url
        try {
            url = url.replace("__DP_RESULT__", if (isSuccess) "0" else "1")
            if (!isSuccess) url = url.replace("__DP_REASON__", "" + failReason)
        } catch (e: Exception) {
            Dog.d(("replace url error" + e.message).trimIndent())
        }
        return url
    }

    /**
     * Fills touch-point and playback macros with the toString form of fields on the ad. As in
     * replaceUrl, the chain is assigned only at its end, so an exception leaves all of these
     * macros unreplaced.
     */
    fun replaceUrlPoint(url: String, ad: NebulaeAd): String {
        var url = url
        try {
            url = url.replace("__DOWN_POS_X__", ad.downPoint.x.toString() + "") //down point x
                .replace("__DOWN_POS_Y__", ad.downPoint.y.toString() + "") //down point y
                .replace("__UP_POS_X__", ad.upPoint.x.toString() + "") //up point x
                .replace("__UP_POS_Y__", ad.upPoint.y.toString() + "") //up point y
                .replace("__DOWN_AD_X__", ad.downAdPoint.x.toString() + "")
                .replace("__DOWN_AD_Y__", ad.downAdPoint.y.toString() + "")
                .replace("__UP_AD_X__", ad.upAdPoint.x.toString() + "")
                .replace("__UP_AD_Y__", ad.upAdPoint.y.toString() + "")
                .replace("__TS_SECOND__", (System.currentTimeMillis() / 1000).toString() + "") //时间戳 s
                .replace("__DURATION__", ad.video_duration.toString() + "")
                .replace("__PLAY_MS__", ad.play_ms.toString() + "") //播放时长
                .replace("__PLAY_BEGIN_TIME__", ad.play_begin_time.toString() + "") // 播放起始时间，time
                .replace("__PLAY_END_TIME__", ad.play_end_time.toString() + "") // 播放结束时间，time
                .replace("__PLAY_FIRST_FRAME__", ad.play_first_frame.toString() + "")
                .replace("__PLAY_LAST_FRAME__", ad.play_last_frame.toString() + "")
                .replace("__PLAY_SCENE__", ad.play_scene.toString() + "") // 播放场景
                .replace("__PLAY_TYPE__", ad.play_type.toString() + "")
                .replace("__PLAY_BEHAVIOR__", ad.play_behavior.toString() + "") // 播放行为
                .replace("__PLAY_STATUS__", ad.play_status.toString() + "") // 播放状态
        } catch (e: Exception) {
            Dog.d("replace url error,", e.toString())
        }
        return url
    }

    /**
     * Fire-and-forget: offline, it returns before touching any URL; otherwise each non-empty URL
     * gets device macros and is enqueued, and the outcome is only logged. Because the callers set
     * their sent-flags first, a failed hit is never retried.
     */
    fun executeGetRequests(urls: List<String>?) {
        if (!NetUtil.isNetworkConnected(NebulaeManager.mContext)) {
            Dog.i("没有网络,统计失败")
            return
        }
        urls ?: return
        if (urls.isEmpty()) return
        for (url in urls) {
            if (StringUtils.isNotEmpty(url)) {
                val newUrl = replaceUrl(url)
                if (StringUtils.isEmpty(newUrl)) continue
                val req = Request.Builder().get().url(newUrl).build()
                // enqueue runs the call on OkHttp's dispatcher rather than the calling thread, so
                // this can be called from UI code; the callbacks run on OkHttp threads.
                adReportClient.newCall(req).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Dog.d("dspreportfailed", newUrl)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        Dog.d("dspreportsuccess", newUrl)
                    }
                })
            }
        }
    }

    /**
     * Path used for clicks: device macros plus ad point and playback macros, with no deep-link
     * result.
     */
    private fun executeGetRequests(urls: List<String>?, ad: NebulaeAd) {
        executeGetRequests(urls, ad, false, true, -1)
    }

    /**
     * Unlike the public overload, this does not check connectivity. Macros are applied in order:
     * device, then the deep-link result if isDeepLinkReport, then ad points, each working on the
     * previous output.
     */
    private fun executeGetRequests(
            urls: List<String>?,
            ad: NebulaeAd,
            isDeepLinkReport: Boolean,
            isDpSuccess: Boolean,
            failReason: Int
    ) {
        urls ?: return
        if (urls.isEmpty()) return
        for (url in urls) {
            if (StringUtils.isNotEmpty(url)) {
                var newUrl = replaceUrl(url)
                if (isDeepLinkReport) {
                    newUrl = replaceDeepLinkUrl(newUrl, isDpSuccess, failReason)
                }
                newUrl = replaceUrlPoint(newUrl, ad)
                if (StringUtils.isEmpty(newUrl)) continue
                val req = Request.Builder().get().url(newUrl).build()
                adReportClient.newCall(req).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Dog.d("dspreportfailed", newUrl)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        Dog.d("dspreportsuccess", newUrl)
                    }
                })
            }
        }
    }

    /**
     * Read by the four download and install reporters; while it is null they still send URLs but
     * notify no one.
     */
    var mListener: BaseListener? = null
    /**
     * An empty start_download_urls list returns before the listener is called, so onStartDownload
     * fires only for ads that have such URLs, and only the first time.
     */
    internal fun reportDownLoadStart(adInfo: NebulaeAd?) {
        if (adInfo == null || adInfo.start_download_urls.isEmpty()) return
        if (adInfo.is_start_download_urls) {
            return
        }
        adInfo.is_start_download_urls = true
        mListener?.onStartDownload(AdProviderType.Nebula.value)
        executeGetRequests(adInfo.start_download_urls)
    }

    /**
     * Same once-only rule: onFinishDownload and the tracking hits are both skipped when
     * finish_download_urls is empty or already sent.
     */
    internal fun reportDownLoadFinished(adInfo: NebulaeAd?) {
        if (adInfo == null || adInfo.finish_download_urls.isEmpty()) return
        if (adInfo.is_finish_download_urls) {
            return
        }
        adInfo.is_finish_download_urls = true
        mListener?.onFinishDownload(AdProviderType.Nebula.value)
        executeGetRequests(adInfo.finish_download_urls)
    }

    /**
     * Same pattern for install start, keyed on start_install_urls and its own flag.
     */
    internal fun reportInstallStart(adInfo: NebulaeAd?) {
        if (adInfo == null || adInfo.start_install_urls.isEmpty()) return
        if (adInfo.is_start_install_urls) {
            return
        }
        adInfo.is_start_install_urls = true
        mListener?.onStartInstall(AdProviderType.Nebula.value)
        executeGetRequests(adInfo.start_install_urls)
    }

    /**
     * Same pattern for install finish, keyed on finish_install_urls and its own flag.
     */
    internal fun reportInstallFinished(adInfo: NebulaeAd?) {
        if (adInfo == null || adInfo.finish_install_urls.isEmpty()) return
        if (adInfo.is_finish_install_urls) {
            return
        }
        adInfo.is_finish_install_urls = true
        mListener?.onFinishInstall(AdProviderType.Nebula.value)
        executeGetRequests(adInfo.finish_install_urls)
    }

    /**
     * Takes a WebView from WebViewCachePool, gives it the fixed id R.id.webView, adds it to the
     * container and registers the container for monitoring before any content loads. The returned
     * view already has a parent, so adding it to another layout would throw.
     */
    fun initH5Ad(container: ViewGroup, nebulaeAd: NebulaeAd, listener: BaseListener): View {
        val webView = WebViewCachePool.getInstance(container.context)
            .webView
        webView.id = R.id.webView
        container.addView(webView)
        NebulaeAdMonitorManager.regAdView(container, nebulaeAd, listener)
        // Every navigation the page attempts counts as a click: the URL goes to the manager's jump
        // logic, the monitor records a click, and returning true stops the WebView from loading it
        // itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                NebulaeManager.getWebViewJumpLogic().invoke(container.context, url)
                NebulaeAdMonitorManager.onAdClick(container)
                return true
            }
        }
        // A null base URL loads h5_src with no page origin, so relative links in the HTML do not
        // resolve against any host.
        webView.loadDataWithBaseURL(null, nebulaeAd.h5_src, "text/html", "UTF-8", null)
        return webView
    }
}
