/*
 * Holds process-wide ad SDK settings in a singleton. initialize stores the application and
 * callbacks, copies media ID, app key, secret and WebView user agent into SatelLinkApiService, and
 * sets up OAID, a default notification channel and tracking. Reading context before initialize
 * throws, because mContext uses a notNull delegate.
 */
package cn.briletia.gumpert.advertisment

import android.app.Application
import android.content.Context

import cn.briletia.gumpert.advertisment.net.SatelLinkApiService
import cn.briletia.gumpert.common.utils.StringUtils

import sdk.ads.core.util.tracking.initTracker
import ads.notify.NotificationHelper
import ads.webview.OaidManager

import kotlin.properties.Delegates


object SatelLinkManager {

    private var mContext: Application by Delegates.notNull()

    val context: Context get() = mContext

    var mediaIdValid = false
    var debugEnabled = false
    /**
     * Reads back "1" whenever the stored value is empty, so callers never get an empty channel ID.
     */
    var channelId = ""
        get() = field.takeIf { it.isNotEmpty() } ?: "1"


    var mode = 1

    var webViewJumpCallback: (adLink: String, isSatelLinkAd: Boolean) -> Unit = { url, isSatelLinkAd -> }

    /**
     * Until initialize replaces it, the provider yields -1.0 to -1.0 as the location.
     */
    var locationProvider: () -> Pair<Double, Double> = { -1.0 to -1.0 }

    fun getLocation(): Pair<Double, Double> = locationProvider()


    fun initialize(
        context: Application,
        mediaID: String,
        appKey: String,
        appSecret: String,
        debugEnabled: Boolean,
        webViewUA: String,
        webViewJumpLogic: (String, Boolean) -> Unit,
        getLocationLogic: () -> Pair<Double, Double>
    ) {
        SatelLinkManager.mContext = context
        SatelLinkManager.debugEnabled = debugEnabled
        OaidManager.INSTANCE.init(context)
        SatelLinkApiService.mediaId = mediaID
        SatelLinkApiService.appKey = appKey
        SatelLinkApiService.appSecret = appSecret
        SatelLinkApiService.webViewUA = webViewUA
        NotificationHelper.createDefaultChannel(context)
        // mediaIdValid only ever becomes true here; a blank ID leaves an earlier true in place.
        if (StringUtils.isNotBlank(mediaID)) {
            mediaIdValid = true
        }
        webViewJumpCallback = webViewJumpLogic
        locationProvider = getLocationLogic
        context.initTracker()
    }

    external fun stringFromJNI1(): String?

    external fun stringFromJNI2(): String?
}
