/*
 * Shows a page given by the "url" intent extra in a WebView with script, DOM storage and file
 * access turned on. Links that do not start with "http", and any downloads, are handed to other
 * apps through ACTION_VIEW. Both the back key and the back button step through page history, but
 * stop at the entry page: there the back key does the default back action and the back button
 * finishes the activity.
 */
package cn.briletia.core.nebulae.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebHistoryItem
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import cn.briletia.core.R

class WebActivity : Activity() {

    /**
     * The entry URL. It stays empty when the extra is missing, and back handling compares history
     * entries against it.
     */
    var url: String = ""

    private fun initWebSettings() {
        findViewById<WebView>(R.id.webView).settings.run {
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            allowContentAccess = true
            allowFileAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            javaScriptEnabled = true
            builtInZoomControls = false
            setSupportZoom(false)
            setGeolocationEnabled(true)
            mediaPlaybackRequiresUserGesture = false
            // HTTP content inside an HTTPS page is always blocked.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true
            // Pages loaded from file URLs cannot read other files or other origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            loadsImagesAutomatically = true
        }
        // Downloads are never fetched inside the WebView; the URL is offered to whatever app can
        // view it.
        findViewById<WebView>(R.id.webView).setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // no installed app can view this download: the page stays as it is
            }
        }
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    // Only links whose text begins with "http" stay in this WebView; others, such
                    // as app schemes, open an external app and the load is consumed.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // If no app can open the link, the WebView's default handling applies instead.
                    return super.shouldOverrideUrlLoading(view, url)
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun onBackPressed() {
        val webBackForwardList = findViewById<WebView>(R.id.webView).copyBackForwardList()
        val currentItem: WebHistoryItem? = webBackForwardList.getCurrentItem()
        val originalUrl = currentItem?.originalUrl
        // History is walked back only while the current page's original URL is neither the entry
        // URL nor the entry URL followed by "/index". On either of those pages, back leaves the
        // activity.
        if (findViewById<WebView>(R.id.webView).canGoBack() && originalUrl != url && originalUrl != "$url/index") {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nebulae_activity_web_view)
        // A missing extra makes the WebView load an empty URL.
        url = intent.getStringExtra("url") ?: ""
        initWebSettings()
        findViewById<WebView>(R.id.webView).loadUrl(url)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            val webBackForwardList = findViewById<WebView>(R.id.webView).copyBackForwardList()
            val currentItem: WebHistoryItem? = webBackForwardList.getCurrentItem()
            val originalUrl = currentItem?.originalUrl
            // Same stop rule as onBackPressed, but reaching the entry page finishes the activity.
            if (findViewById<WebView>(R.id.webView).canGoBack() && originalUrl != url && originalUrl != "$url/index") {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }
    }
}
