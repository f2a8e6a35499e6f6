/*
 * Helpers shared by the web tests: they empty WebViewPool's three delegate collections, dig the
 * android WebView out from under a screen's X5 view, and advance the main looper.
 */
package app.web

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import cn.briletia.gumpert.monster.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** Shared bits of the web tests: the pool emptied, the android view under an X5 view, the looper run. */
object WebTestKit {
    /**
     * All three collections are shared statics, so without clearing them a view left by an earlier
     * test could be reused.
     */
    fun emptyPool() {
        WebViewPool.idleDelegates.clear()
        WebViewPool.activeDelegates.clear()
        WebViewPool.recycledDelegates.clear()
    }

    /** The X5 view a screen put in its webview_container. */
    fun x5Of(activity: Activity): com.tencent.smtt.sdk.WebView =
        activity.findViewById<ViewGroup>(R.id.webview_container).getChildAt(0) as com.tencent.smtt.sdk.WebView

    /** The android.webkit.WebView doing the X5 view's work. */
    fun webOf(x5: com.tencent.smtt.sdk.WebView): android.webkit.WebView = x5.getChildAt(0) as android.webkit.WebView

    fun shadowWeb(activity: Activity): ShadowWebView = shadowOf(webOf(x5Of(activity)))

    /** Lets the main looper run what was posted (bridge calls come from the page's thread). */
    fun idle() {
        // Runs every task due within 50 ms of looper time, including tasks posted meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
