/*
 * Exposes methods that page JavaScript can call to open JD, PDD, Taobao or Tmall links, or to show
 * the Taobao login. Each method delegates to a helper object. The activity is the context for
 * opening pages, and pageTag is passed only to showLogin. The JD, Taobao and Tmall result
 * callbacks are built around this bridge.
 */
package commission.bridge

import android.app.Activity
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.LogUtils
import app.ecommerce.jd.JdECommerceHelper
import app.ecommerce.pdd.PddHelper
import app.ecommerce.taobao.TaobaoHelper
import app.scope.AppScope2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class JsBridge(val activity: Activity, val pageTag: UUID) {

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, so each hands its
     * work to AppScope2 on the main thread.
     */
    @JavascriptInterface
    fun openJD(url: String) {
        AppScope2.launch(Dispatchers.Main) {
            // this@JsBridge is needed here because a bare this inside launch refers to the
            // CoroutineScope, not the bridge.
            JdECommerceHelper.openWebPage(activity, url, JdResultCallback(this@JsBridge))
        }
    }

    @JavascriptInterface
    fun openPDD(url: String) {
        AppScope2.launch(Dispatchers.Main) {
            // Unlike the other openers, the PDD call gets neither the activity nor a result
            // callback.
            PddHelper.openPdd(url)
        }
    }

    @JavascriptInterface
    fun openTB(url: String) {
        // The url is logged on the calling thread, before the work moves to the main dispatcher.
        LogUtils.d(url)
        AppScope2.launch(Dispatchers.Main) {
            TaobaoHelper.openTaobao(activity, url, TbResultCallback(this@JsBridge))
        }
    }

    @JavascriptInterface
    fun openTMall(url: String) {
        AppScope2.launch(Dispatchers.Main) {
            TaobaoHelper.openTmall(activity, url, TmallResultCallback(this@JsBridge))
        }
    }

    @JavascriptInterface
    fun tbLogin() {
        AppScope2.launch(Dispatchers.Main) {
            TaobaoHelper.showLogin(activity, pageTag)
        }
    }
}
