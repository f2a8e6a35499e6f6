/*
 * Wraps one reusable SDK WebView that can be attached to an activity's container, loaded, detached
 * with reset and attached again. attach stamps a fresh pageTag, applies the caller's callbacks,
 * adds the JavaScript bridges, sets the user agent and subscribes to bus events. The event
 * handlers act only when the event's pageTag matches the current one, except for location updates.
 * Native results reach the page through callJs, which builds a javascript: call and evaluates it.
 * Before each load the URL is rebuilt and the session cookie is set for listed hosts. An app-link
 * back_url waits in pendingUrl until flushPendingUrl runs it.
 */
package app.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.account.AccountRepository
import ad.rewardvideo.js.ThirdPartyAdJsBridge
import ads.webview.AdJsBridge
import commission.bridge.JsBridge as CommissionJsBridge
import app.location.LocationHelper
import app.share.UrlBuilder
import app.calendar.CalendarHelper
import app.time.AppInfo
import app.time.AppLogger
import app.dialog.PermissionDialogs
import app.init.config.HostConfig
import app.permission.requestWithCallbacks
import app.time.utils.showPermissionTip
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.ecommerce.event.TBAuthResultEvent
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.briletia.gumpert.monster.events.WebAddCalenderRemindEvent
import cn.briletia.gumpert.monster.utils.calender.CalenderEvent
import cn.briletia.gumpert.monster.web.WebViewLifeCycle
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.PermissionX
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class WebViewHelper(application: Context) : WebViewLifeCycle {

    val context = application

    /**
     * Created once per helper; reset removes it from its parent so a later attach can add the same
     * view to another container.
     */
    private val webView = WebView(application)

    /**
     * Set by attach and not cleared by reset; flushPendingUrl reads it.
     */
    private var hasAttached = false

    /**
     * Held only between attach and reset; permission requests and calendar writes do nothing while
     * it is null.
     */
    private var activity: FragmentActivity? = null

    private lateinit var webViewClient: WebViewClient

    /**
     * Replaced with fresh defaults on reset, so callbacks set during one attach do not carry over
     * to the next.
     */
    var config = WebViewCallbacks()

    /**
     * A new random value on each attach and null after reset; bus events and the tagged bridges
     * carry it to tell which page they belong to.
     */
    var pageTag: UUID? = null
        private set

    /**
     * Holds the back_url saved by openAppLink until flushPendingUrl acts on it and clears it.
     */
    private var pendingUrl = ""

    /**
     * Loaded instead of pendingUrl when pendingUrl starts with reload.
     */
    var reloadUrl = ""

    /**
     * The SDK's default agent, captured once in initWebSettings as the base for every setUserAgent
     * call.
     */
    private var userAgent = ""

    init {
        initWebViewClient()
        initWebSettings()
        initChromeClient()
    }

    private fun initChromeClient() {
        webView.webChromeClient = ChromeClientImpl(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val settings = webView.settings
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(true)
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.setSupportZoom(false)
        settings.setGeolocationEnabled(true)
        settings.mediaPlaybackRequiresUserGesture = false
        settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.useWideViewPort = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setAllowFileAccessFromFileURLs(true)
        settings.setAllowUniversalAccessFromFileURLs(true)
        settings.loadsImagesAutomatically = true
        userAgent = settings.userAgentString
    }

    private fun initWebViewClient() {
        webViewClient = WebViewClientImpl(this)
        webView.webViewClient = webViewClient
    }


    /**
     * Does nothing when no activity is attached; the result handler receives the activity captured
     * here.
     */
    private fun requestLocationPermission() {
        LogUtils.d("---web--")
        activity?.let { fragmentActivity ->
            PermissionX.init(fragmentActivity)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .onExplainRequestReason { scope, deniedList -> scope.showRequestReasonDialog(deniedList, "当前服务需要您授予定位权限", "") }
                    .request { allGranted, grantedList, deniedList -> onLocationPermissionResult(fragmentActivity, allGranted, grantedList, deniedList) }
        }
    }

    /**
     * On success, location updates start and the page hears back later through onLocationChanged
     * with code 1. On refusal the page is told at once with code -1 and zero coordinates.
     */
    private fun onLocationPermissionResult(activity: FragmentActivity, allGranted: Boolean, grantedPermissions: List<String>, deniedPermissions: List<String>) {
        if (allGranted) {
            LocationHelper.startLocation()
        } else {
            showPermissionTip(activity, "无法获取定位权限，可能无法为您提供精准服务\n请前往应用权限设置中手动开启")

            val json = JSONObject()
            json.put("lng", 0)
            json.put("lat", 0)
            json.put("code", -1)
            callJs("getLocationCompletion", json.toString())
        }
    }

    /**
     * Blanking the page and clearing history leaves the view empty, with nothing for goBack to
     * return to, before it is reused; hasAttached and pendingUrl are left as they are.
     */
    fun reset() {
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        activity = null
        pageTag = null
        config = WebViewCallbacks()
    }


    /**
     * Sends the current URL back through loadUrl, so it is rebuilt and its cookies are synced
     * again rather than simply reloaded.
     */
    fun reload() {
        val url = webView.url
        loadUrl(url)
    }

    /**
     * reset runs first so the view leaves its parent before it is destroyed; the helper cannot be
     * used afterwards.
     */
    fun destroy() {
        reset()
        webView.removeAllViews()
        webView.destroy()
    }


    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    private fun onJsResult(value: String) {
    }

    /**
     * Order matters: pageTag must be set before addJsInterfaces, or the two tagged bridges are
     * skipped. The config lambda runs on the object that reset left in place, and the event
     * observers follow the owner's lifecycle.
     */
    fun attach(activity: FragmentActivity, owner: LifecycleOwner, isFromQQBrowser: Boolean, container: ViewGroup, config: WebViewCallbacks.() -> Unit) {
        pageTag = UUID.randomUUID()
        this.activity = activity
        container.addView(webView)
        this.config.config()
        addJsInterfaces(activity)
        setUserAgent(isFromQQBrowser)
        observeEvents(owner)
        hasAttached = true
    }

    fun load(url: String) {
        loadUrl(url)
    }

    /**
     * An empty build result is dropped. Cookies are synced before the request so it carries the
     * session, and the Referer is the page being left, or empty on the first load.
     */
    private fun loadUrl(originalUrl: String) {
        val url = UrlBuilder.build(originalUrl)

        if (StringUtils.isEmpty(url)) return

        syncCookies(url)

        val map = mutableMapOf<String, String>()
        map["Referer"] = webView.url ?: ""

        webView.loadUrl(url, map)
    }

    /**
     * Returns false, with nothing done, when the view has no history.
     */
    fun goBack(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else false
    }

    /**
     * For example, a host such as shop.d matches a listed domain d through the dot-suffix test.
     * The cookie written is __vcard_sid__=<token>;path=/;domain=<host>, so it is scoped to the
     * exact host. Unparsable or hostless URLs are skipped.
     */
    private fun syncCookies(url: String) {
        val uri = Uri.parse(url)
        if (uri == null) {
            return
        }
        val host = uri.host
        if (StringUtils.isEmpty(host)) return
        // Only hosts of the own domains get the session cookie, and the API host the build sets
        (DOMAINS + ";" + Uri.parse(HostConfig.host).host).split(";")
                .find { d -> host!!.equals(d, ignoreCase = true) || host.endsWith(".$d", ignoreCase = true) }
                ?.run {
                    val domain = ";domain=$host"
                    val cookie = CookieManager.getInstance()
                    val session = AccountRepository.getToken()
                    cookie.setCookie(url, "__vcard_sid__=$session;path=/$domain")
                }
    }

    private fun setUserAgent(isFromQQBrowser: Boolean) {
        val settings = webView.settings
        if (!isFromQQBrowser) {
            // Built on the view's own agent saved at init, so a reused pooled view does not grow it
            settings.userAgentString = userAgent + " weiche__" + AppInfo.versionName(BaseApplication.CONTEXT) + "/" + AppInfo.versionCode(BaseApplication.CONTEXT) + " PhoneType_" + Build.BRAND + "; " + Build.DISPLAY
        } else {
            // Keep only the part before the "MQQBrowser/" marker
            settings.userAgentString = userAgent.split("MQQBrowser/")[0]
        }
        AppLogger.log(TAG, "USERAGENT: ${settings.userAgentString}")
    }


    // An app link the page opens goes to the host; its back_url waits for the return
    fun openAppLink(url: String) {
        // A missing back_url leaves pendingUrl empty, which flushPendingUrl then clears without
        // acting.
        val uri = Uri.parse(url)
        pendingUrl = uri.getQueryParameter("back_url") ?: ""
        config.onOpenFile(uri, pendingUrl)
    }

    fun flushPendingUrl() {
        if (!hasAttached && StringUtils.isEmpty(pendingUrl)) return
        when {
            pendingUrl.startsWith("reload") -> {
                // Hands the URL to the view's own client as if the page had navigated to it.
                webViewClient.shouldOverrideUrlLoading(webView, reloadUrl)
            }
            pendingUrl.startsWith("http://") || pendingUrl.startsWith("https://") -> {
                webViewClient.shouldOverrideUrlLoading(webView, pendingUrl)
            }
            pendingUrl.startsWith("func://") -> {
                callJs(pendingUrl.substring(7))
            }
        }
        // Cleared in every case, so one back_url is acted on at most once.
        pendingUrl = ""
    }

    private fun observeEvents(owner: LifecycleOwner) {
        LiveEventBus.get(TBAuthResultEvent::class.java).observe(owner, this::onTbAuthResult)
        LiveEventBus.get(RequestLocationEvent::class.java).observe(owner, this::onRequestLocation)
        LiveEventBus.get(LocationChangedEvent::class.java).observe(owner, this::onLocationChanged)
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).observe(owner, this::onCalenderRemind)
    }

    private fun onTbAuthResult(event: TBAuthResultEvent) {
        if (event.pageTag == pageTag) {
            // isSuccess and code are converted to strings so they arrive at the page quoted.
            callJs("tbLoginCallback", event.isSuccess.toString(), event.result, event.code.toString())
        }
    }

    private fun onRequestLocation(event: RequestLocationEvent) {
        if (event.pageTag == pageTag) {
            requestLocationPermission()
        }
    }

    /**
     * Unlike the other handlers, this one does not compare pageTag, so every helper observing the
     * bus forwards each fix to its page. A JSONException is only printed, and whatever JSON was
     * built is still sent.
     */
    private fun onLocationChanged(event: LocationChangedEvent) {
        val json = JSONObject()
        try {
            json.put("lng", event.aMapLocation.longitude)
            json.put("lat", event.aMapLocation.latitude)
            json.put("code", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callJs("getLocationCompletion", json.toString())
    }

    private fun onCalenderRemind(event: WebAddCalenderRemindEvent) {
        if (event.pageTag == pageTag) {
            addCalendarReminder(event.calenderEvent)
        }
    }

    private fun addJsInterfaces(activity: Activity) {
        // WeicheJSBridge and CommissionJSBridge need a pageTag, so they are added only after
        // attach sets one; the two ad bridges are added every time.
        pageTag?.let { pageTag ->
            webView.addJavascriptInterface(WebJsBridge(pageTag), "WeicheJSBridge")
            webView.addJavascriptInterface(CommissionJsBridge(activity, pageTag), "CommissionJSBridge")
        }
        webView.addJavascriptInterface(AdJsBridge(), "SatelLinkJsBridge")
        webView.addJavascriptInterface(ThirdPartyAdJsBridge(activity, ThirdPartyAdCallback(this)), "ThirdPartyAdJsBridge")
    }

    fun callJs(method: String, vararg arguments: Any) {
        // Strings are escaped and single-quoted, and other values use their string form, all
        // joined by commas. For example, callJs("callbackAddReminder", 1) evaluates
        // javascript:callbackAddReminder(1); the result goes to onJsResult, which ignores it.
        val stringBuilder = StringBuilder()
        for (i in arguments.indices) {
            if (arguments[i] is String) {
                stringBuilder.append("'").append(escapeJsString(arguments[i] as String)).append("'")
            } else {
                stringBuilder.append(arguments[i])
            }
            if (i != (arguments.size - 1)) {
                stringBuilder.append(",")
            }
        }
        AppLogger.log(TAG, "invoke js $method $stringBuilder")
        val javaScript = "javascript:$method($stringBuilder)"
        webView.evaluateJavascript(javaScript, this::onJsResult)
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private fun escapeJsString(value: String): String {
        // Backslashes are doubled first; otherwise the backslashes added for quotes and newlines
        // would be doubled again. For example, it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
    }

    /**
     * Reports to callbackAddReminder with 1 when the event is inserted, 0 when the insert returns
     * -1, -1 when permission is denied and -2 for never ask again. Nothing is reported while no
     * activity is attached.
     */
    private fun addCalendarReminder(event: CalenderEvent) {
        activity?.let { activity ->
            activity.requestWithCallbacks(permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                onGranted {
                    val result = CalendarHelper.INSTANCE.insertEvent(activity, event)
                    if (result == -1L) {
                        callJs("callbackAddReminder", 0)
                    } else {
                        callJs("callbackAddReminder", 1)
                    }
                }
                // The dialog's confirm action sends the request again; cancel does nothing, so no
                // callback reaches the page.
                onShowRationale { permissionRequest ->
                    PermissionDialogs.showPermissionDialogWithCancel(activity, { _, _ -> permissionRequest.sendRequest() }, { _ -> }, *permissionRequest.permissions.toTypedArray())
                }
                onDenied {
                    callJs("callbackAddReminder", -1)
                }
                onNeverAskAgain {
                    callJs("callbackAddReminder", -2)
                }

            }
        }
    }

    companion object {
        const val TAG = "WebViewSettingHelper"
        /**
         * Semicolon-separated; syncCookies splits it after appending the configured API host.
         */
        const val DOMAINS = "ai.host.example;ai-test.host.example;u.host.example"
    }
}
