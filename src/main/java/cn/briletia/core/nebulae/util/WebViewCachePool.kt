/*
 * Keeps one pre-built WebView with JavaScript and DOM storage on and scrollbars off. Each read of
 * webView hands out the cached one and builds the next. The singleton is created lazily under a
 * lock and holds only the application context.
 */
package cn.briletia.core.nebulae.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView

/**
 * H5 广告用的 WebView：预先建好一个，取走后再补一个
 */
class WebViewCachePool private constructor(context: Context) {
    private val mContext: Context = context.applicationContext
    private var mCached: WebView? = null

    val webView: WebView
        get() {
            val view = mCached ?: create()
            // Refilling on every read gives each caller its own WebView; the first read builds
            // two, one returned and one kept.
            mCached = create()
            return view
        }

    @SuppressLint("SetJavaScriptEnabled")
    private fun create(): WebView = WebView(MutableContextWrapper(mContext)).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    companion object {
        @Volatile
        private var sInstance: WebViewCachePool? = null

        @JvmStatic
        fun getInstance(context: Context): WebViewCachePool =
            sInstance ?: synchronized(this) { sInstance ?: WebViewCachePool(context).also { sInstance = it } }
    }
}
