/*
 * Exposes native features to a WebView's script through @JavascriptInterface methods. Script calls
 * arrive on WebView's background bridge thread, so work that must run on the UI thread is launched
 * on Dispatchers.Main through AppScope2. Most methods do not act themselves but post LiveEventBus
 * events carrying pageTag, so the host screen can pick out the events that come from its own page.
 * Values go back to script as strings, and structured results are serialized as JSON.
 */
package app.web

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.JavascriptInterface
import app.scope.AppScope2
import app.time.AppLogger
import app.time.GsonUtil
import app.android.utils.ToastUtils2
import app.account.AccountRepository
import app.share.AppInfo
import app.share.NavigationHelper
import app.share.wechat.MiniProgramLauncher
import app.location.LocationHelper
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.briletia.gumpert.monster.consts.Flavors
import cn.briletia.gumpert.monster.events.WebAddCalenderRemindEvent
import cn.briletia.gumpert.monster.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.monster.events.WebViewBackInterceptEvent
import cn.briletia.gumpert.monster.model.beans.NavObject
import cn.briletia.gumpert.monster.model.beans.WebShareContent
import cn.briletia.gumpert.monster.utils.calender.CalenderEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * pageTag identifies the owning page in every event this bridge posts.
 */
class WebJsBridge(@JvmField val pageTag: UUID) {

    @JavascriptInterface
    fun getAppInfo(): String = AppInfo.getAppInfo()

    /**
     * Always returns the fixed string "1.0.1", whatever the installed package's version is.
     */
    @JavascriptInterface
    fun getVersionName(): String = "1.0.1"

    @JavascriptInterface
    fun updateUserInfo() {
        // Starts a refresh and returns nothing to script, so the result of the fetch is not
        // reported back through this call.
        AccountRepository.fetchUserInfo()
    }

    @JavascriptInterface
    fun getLocation(): String {
        // Asks for a fresh location but does not wait for it. The reply is built from cached
        // values straight away.
        LiveEventBus.get(RequestLocationEvent::class.java).post(RequestLocationEvent(pageTag))
        val jo = JSONObject()
        val lastLocation = LocationHelper.lastLocation()
        try {
            // code tells the caller which source was used: 1 for the last known location, 0 for
            // the fallback to the last city.
            if (lastLocation == null) {
                val lastCity = LocationHelper.lastCity()
                // When there is no city either, put receives null, which JSONObject treats as
                // removing the key. The result is then just {"code":0}.
                jo.put("lng", lastCity?.longitude)
                jo.put("lat", lastCity?.latitude)
                jo.put("code", 0)
            } else {
                jo.put("lng", lastLocation.longitude)
                jo.put("lat", lastLocation.latitude)
                jo.put("code", 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jo.toString()
    }

    @JavascriptInterface
    fun showShareIcon(data: String, showShareIcon: Boolean) {
        // Empty data is ignored and unparsable data is caught, so script gets no error in either
        // case.
        if (StringUtils.isNotEmpty(data)) {
            AppLogger.log("webshareinfo", data)
            try {
                val shareContent = GsonUtil.fromJson(data, WebShareContent::class.java)
                // Returns without posting when either Flavors.JIOJIO or Flavors.YOUWA has the
                // value "monster".
                if (Flavors.JIOJIO.value == "monster" || Flavors.YOUWA.value == "monster") {
                    return
                }
                // postOrderly is used so that successive share updates from a page reach the host
                // in the order they were posted.
                LiveEventBus.get(WebShareContentUpdateEvent::class.java).postOrderly(WebShareContentUpdateEvent(pageTag, shareContent, showShareIcon))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun toSystemSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", BaseApplication.CONTEXT.packageName, null)
        intent.data = uri
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApplication.CONTEXT.startActivity(intent)
    }

    @JavascriptInterface
    fun goBackNow() {
        // The three back-handling methods post the same event type and differ only in the two
        // flags: (false, true) here, (true, false) to intercept, and (false, false) to cancel.
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(pageTag, false, true))
    }

    @JavascriptInterface
    fun shouldInterceptBack() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(pageTag, true, false))
    }

    @JavascriptInterface
    fun cancelInterceptBack() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(pageTag, false, false))
    }

    @JavascriptInterface
    fun launchNav(json: String?) {
        try {
            val navi = GsonUtil.fromJson(json, NavObject::class.java)
            // Parsing happens on the bridge thread, and only the navigation call is moved to the
            // main thread.
            AppScope2.launch(Dispatchers.Main) {
                NavigationHelper.navigate(BaseApplication.CONTEXT, navi.toLat, navi.toLng, navi.toName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun addCalenderRemindEvent(start_time: Long, title: String, desc: String, url: String, additional_time: Long, remind_time_before: Long) {
        // The event lasts additional_time from start_time; the reminder time is CalendarHelper's own
        val calenderEvent = CalenderEvent(title = title, description = desc, url = url, startTime = start_time, endTime = start_time + additional_time)
        // For example, start_time 1000 and additional_time 3600 give endTime 4600, in whatever
        // unit script passes. The event is handed to the host page rather than written to the
        // calendar here.
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).post(WebAddCalenderRemindEvent(pageTag, calenderEvent))
    }

    @JavascriptInterface
    fun launch_mini_program(userName: String, path: String, miniProgramType: Int) {
        // Passes the application context, so the launcher receives no Activity.
        MiniProgramLauncher.INSTANCE.launchMiniProgram(BaseApplication.CONTEXT, userName, path, miniProgramType)
    }

    @JavascriptInterface
    fun noticeTokenExpired() {
        AppScope2.launch(Dispatchers.Main) {
            // Because of this check, repeated expiry notices after logout neither log out again
            // nor show a second toast. The block runs on Main because it shows a toast.
            if (AccountRepository.isLoggedIn()) {
                AccountRepository.logout()
                ToastUtils2.show(BaseApplication.CONTEXT, "登录状态已过期，请重新登录")
            }
        }
    }
}
