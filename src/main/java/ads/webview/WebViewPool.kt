/*
 * Keeps one process-wide pool of pre-configured WebViews so screens can reuse them instead of
 * building new ones. obtainWebView takes a recycled view first, then an idle one, and otherwise
 * creates one, recording it as active. releaseWebView either detaches the view and recycles it, or
 * destroys it once the pool already counts maxCacheSize views. Three Vector lists hold the views
 * by state and are created on first use. Get the pool only through getInstance, since that call
 * sets the context that createWebView needs.
 */
package ads.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import java.util.Vector

class WebViewPool {
    private lateinit var context: Context
    private var recycledViews: MutableList<WebView>? = null
    private var activeViews: MutableList<WebView>? = null
    private var idleViews: MutableList<WebView>? = null
    /**
     * Limit on viewCount, which counts active, idle and recycled views together; a view released
     * once the others reach this limit is destroyed rather than kept.
     */
    private var maxCacheSize = 10

    private fun createWebView() = WebView(context)

    private val viewCount: Int
        get() {
            var count = 0
            if (activeViews != null) {
                count += activeViews!!.size
            }
            if (idleViews != null) {
                count += idleViews!!.size
            }
            if (recycledViews != null) {
                count += recycledViews!!.size
            }
            return count
        }

    /**
     * Recycled views are handed out first because they are already built and detached.
     */
    private fun obtainCachedView(): WebView {
        if (recycledViews != null && recycledViews!!.size != 0) {
            val view = recycledViews!![0]
            recycledViews!!.removeAt(0)
            return view
        }

        // An idle view handed out is replaced at once by a fresh configured one, so after the
        // first creation the idle list keeps exactly one pre-built view.
        if (idleViews != null && idleViews!!.size != 0) {
            val view = idleViews!![0]
            idleViews!!.removeAt(0)
            idleViews!!.add(createWebView().configureWebView())
            return view
        }

        // First use: builds one view to return and a second one to seed the idle list.
        val view = createWebView().configureWebView()
        if (idleViews == null) {
            idleViews = Vector()
        }
        idleViews!!.add(createWebView().configureWebView())
        return view
    }

    fun obtainWebView(): WebView {
        val view = obtainCachedView()
        if (activeViews == null) {
            activeViews = Vector()
        }
        activeViews!!.add(view)
        view.loadUrl("")
        return view
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun WebView.configureWebView(): WebView {
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        settings.apply {
            setAllowContentAccess(true)
            setDatabaseEnabled(true)
            setDomStorageEnabled(true)
            setAppCacheEnabled(true)
            setSavePassword(false)
            setSaveFormData(false)

            setUseWideViewPort(true)
            setLoadWithOverviewMode(true)
            setJavaScriptEnabled(true)
            setAllowFileAccess(true)

            setBuiltInZoomControls(false)
            setSupportZoom(false)

            if (Build.VERSION.SDK_INT >= 21) {
                setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }
        }

        return this
    }

    /**
     * @param webView     the web view recycled
     * @param jsInterface if not null and the view is kept for reuse, webView.removeJavascriptInterface(jsInterface) will be called
     */
    @JvmOverloads
    fun releaseWebView(webView: WebView, jsInterface: String? = null) {
        // The !! requires obtainWebView to have run at least once, because that call creates
        // activeViews.
        activeViews!!.remove(webView)
        if (recycledViews == null) {
            recycledViews = Vector()
        }
        // Counted after removal from active, so the released view itself is excluded. Example:
        // maxCacheSize 10 with 6 active, 1 idle and 3 recycled gives a count of 10, so the view is
        // destroyed; with a count of 9 it is recycled.
        val count = viewCount
        if (maxCacheSize in 0..count) {
            destroyWebView(webView)
        } else {
            detachWebView(webView, jsInterface)
            recycledViews!!.add(webView)
        }
    }

    private fun destroyWebView(webView: WebView) {
        // Blanks the page and stops loading before the view is detached and destroyed. The cast
        // needs the view to still have a parent.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.stopLoading()
        (webView.parent as ViewGroup).removeView(webView)
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()
        webView.clearCache(true)
    }

    private fun detachWebView(webView: WebView, jsInterface: String?) {
        // Clears the page and the given JS bridge so the next user starts fresh. It also detaches
        // the view from its parent, which must exist for the cast.
        webView.loadUrl("")
        if (jsInterface != null) {
            webView.removeJavascriptInterface(jsInterface)
        }
        (webView.parent as ViewGroup).removeView(webView)
        webView.clearHistory()
        webView.clearCache(true)
    }

    companion object {
        @Volatile
        private var instance: WebViewPool? = null

        fun getInstance(context: Context): WebViewPool {
            if (instance == null) {
                synchronized(WebViewPool::class.java) {
                    if (instance == null) {
                        instance = WebViewPool()
                        instance!!.context = context.applicationContext
                    }
                }
            }
            return instance!!
        }
    }
}
