/*
 * Wraps the Kepler SDK so the app can start it and open links in its web view, and turns the SDK's
 * integer result codes into a boolean callback. init hands the SDK the Application, a key and a
 * secret read from string resources, and a JdInitListener. openWebPage gives each page an empty
 * KeplerAttachParameter and delivers every mapped result on the main dispatcher.
 */
package app.ecommerce.jd

import android.app.Application
import android.content.Context
import cn.briletia.gumpert.ecommerce.BaseECommerceHelper
import cn.briletia.gumpert.ecommerce.R
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import app.scope.AppScope2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object JdECommerceHelper : BaseECommerceHelper() {

    override fun init(application: Application) {
        KeplerApiManager.asyncInitSdk(
            application,
            application.getString(R.string.jd_key),
            application.getString(R.string.jd_secert),
            JdInitListener()
        )
    }

    /**
     * For any result code outside the listed ones, the caller's callback is never called.
     */
    fun openWebPage(context: Context, url: String, callback: ECommerceResultCallBack) {
        // Inside the lambda, url is the value the SDK reports back, which shadows this method's
        // url parameter, so onResult receives the SDK's url.
        KeplerApiManager.getWebViewService().openAppWebViewPage(context,
            url,
            KeplerAttachParameter(),
            OpenAppAction { code, url ->
                // 0 reports success; -1100, 2, 3 and 4 report failure; other codes are ignored
                when (code) {
                    0 -> {
                        // The SDK may call back off the main thread, so the result is re-posted
                        // through AppScope2 on the main dispatcher.
                        AppScope2.launch(Dispatchers.Main) {
                            callback.onResult(true, url)
                        }
                    }
                    -1100, 2, 3, 4 -> {
                        AppScope2.launch(Dispatchers.Main) {
                            callback.onResult(false, url)
                        }
                    }
                }
            })
    }
}
