/*
 * Hosts a pooled web view helper on a screen that loads the URL from the launching intent and
 * shows the page's state in a title bar, a progress bar and an error view. Event bus messages
 * reload the page on login or logout, let the matching page take over the back key, and supply
 * share content. Links the page opens are turned into intents and launched for a result, and the
 * helper flushes its pending URL when that screen returns. Back presses go to the page script when
 * intercepted. Otherwise they step back through web history, and two quick presses leave the
 * screen.
 */
package cn.briletia.gumpert.monster.ui.web

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.android.utils.hide
import app.android.utils.show
import app.share.ShareDialogHelper
import app.share.ShareHelper
import app.web.WebViewHelper
import app.web.WebViewPool
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserLoginEvent
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.events.WebPageOpenEvent
import cn.briletia.gumpert.monster.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.monster.events.WebViewBackInterceptEvent
import cn.briletia.gumpert.monster.model.beans.WebShareContent
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import cn.briletia.gumpert.monster.utils.MonsterRouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.umeng.socialize.ShareAction

class WebViewActivity : BaseAppActivity() {

    companion object {
        const val EXTRA_URL_KEY = "EXTRA_URL"
        const val EXTRA_TITLE_KEY = "EXTRA_TITLE"
        const val EXTRA_ORIGIN_URI_KEY = "EXTRA_ORIGIN_URI"
        const val EXTRA_NEED_ORIGIN_UA_KEY = "EXTRA_NEED_ORIGIN_UA"
        const val EXTRA_NEED_FULL_SCREEN_KEY = "EXTRA_NEED_FULL_SCREEN"
    }

    private var interceptBack: Boolean = false
    private var lastBackPressTime: Long = 0
    private var shareAction: ShareAction? = null

    /**
     * Taken from the pool with the application context while the activity is constructed, and
     * reset in onDestroy.
     */
    private val mWebViewDelegate: WebViewHelper = WebViewPool.obtain(BaseApplication.CONTEXT)
    /**
     * Set only from the URL extra, so it stays empty and nothing is loaded when that extra is
     * missing.
     */
    private var currentUrl = ""
    /**
     * Result launchers have to be registered before the activity is started, which is why this is
     * done while fields are initialised.
     */
    private val backLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBackLauncherResult(it)
    }

    override fun bindData() {
        intent.getStringExtra(EXTRA_URL_KEY)?.let {
            currentUrl = it
            mWebViewDelegate.load(currentUrl)
        }
        // Posted once per bind, and only when an origin URI was passed in.
        intent.getStringExtra(EXTRA_ORIGIN_URI_KEY)?.let {
            LiveEventBus.get(WebPageOpenEvent::class.java).post(WebPageOpenEvent(it))
        }
        intent.getStringExtra(EXTRA_TITLE_KEY)?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }
        // Observing with this activity as the lifecycle owner ties every subscription below to the
        // screen's lifetime.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            onUserLogin(it)
        }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            onUserLogout(it)
        }
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).observe(this) {
            onBackInterceptEvent(it)
        }
        LiveEventBus.get(WebShareContentUpdateEvent::class.java).observe(this) {
            onShareContentUpdate(it)
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }
        applyFullScreen(intent.getBooleanExtra(EXTRA_NEED_FULL_SCREEN_KEY, false))
        initWebView()
    }

    private var fileChooserLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
        onFileChosen(it)
    }

    var fileChooseCallBack: ValueCallback<Array<Uri>>? = null

    /**
     * The web chooser callback takes an array, so a cancelled pick (null URI) is reported as an
     * empty array instead of one element.
     */
    private fun onFileChosen(uri: Uri?) {
        if (uri != null) {
            fileChooseCallBack?.onReceiveValue(arrayOf(uri))
        } else {
            fileChooseCallBack?.onReceiveValue(arrayOf())
        }
    }

    private fun showFileChooser(
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams,
    ) {
        fileChooseCallBack = callback
        // Only the first accepted type is used; fall back to any type
        val mimeType = params.acceptTypes?.firstOrNull() ?: "*/*"
        fileChooserLauncher.launch(mimeType.ifEmpty { "*/*" })
    }

    /**
     * Called both from initView with the intent flag and whenever the page enters or leaves full
     * screen. The immersion bar is reset on both branches so the previous style does not carry
     * over.
     */
    private fun applyFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) {
            findViewById<View>(R.id.title_container).hide()
            ImmersionBar.with(this).reset()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        } else {
            findViewById<View>(R.id.title_container).show()
            ImmersionBar.with(this).reset()
            initImmersionBar()
        }
    }

    private fun initWebView() {
        val needOriginUa = intent.getBooleanExtra(EXTRA_NEED_ORIGIN_UA_KEY, false)
        mWebViewDelegate.attach(this, this, needOriginUa, findViewById<ViewGroup>(R.id.webview_container)) {
            setOnPageLoadStarted {
                findViewById<ProgressBar>(R.id.progress_bar).show()
                findViewById<View>(R.id.error_container).hide()
            }
            setOnError {
                findViewById<ProgressBar>(R.id.progress_bar).hide()
                findViewById<View>(R.id.error_container).show()
            }
            setOnTitleChanged {
                findViewById<TextView>(R.id.tv_title).text = it
            }
            setOnPageFinished {
                findViewById<ProgressBar>(R.id.progress_bar).hide()
            }
            // The activity result is ignored. Launching through backLauncher only makes sure that
            // flushPendingUrl runs when the routed screen comes back.
            setOnUrlOpened { uri, _ ->
                // Links with no screen (share, mini program) are done by resolveIntent itself
                val intent = MonsterRouter.resolveIntent(this@WebViewActivity, uri)
                intent?.let { backLauncher.launch(it) }
            }
            setOnFullscreenChanged {
                applyFullScreen(it)
            }
            setOnProgressChanged { progress ->
                findViewById<ProgressBar>(R.id.progress_bar).progress = progress
            }
            setOnFileChooser { callback, fileChooseParams ->
                showFileChooser(callback, fileChooseParams)
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
    }

    private fun onBackLauncherResult(result: ActivityResult) {
        mWebViewDelegate.flushPendingUrl()
    }

    /**
     * Login and logout both reload the page, so it picks up the changed session.
     */
    private fun onUserLogin(event: UserLoginEvent) {
        mWebViewDelegate.reload()
    }

    private fun onUserLogout(event: UserLogoutEvent) {
        mWebViewDelegate.reload()
    }

    private fun onBackInterceptEvent(event: WebViewBackInterceptEvent) {
        // The pageTag check drops events meant for other web pages. When goBackNow is set, the new
        // intercept flag applies straight away. For example, needIntercept=true sends that press
        // to the page script.
        if (event.pageTag == mWebViewDelegate.pageTag) {
            interceptBack = event.needIntercept
            if (event.goBackNow) {
                onBackPressed()
            }
        }
    }

    private fun onShareContentUpdate(event: WebShareContentUpdateEvent) {
        if (event.pageTag == mWebViewDelegate.pageTag) {
            setupShare(event.webShareContent, event.shareNow)
        }
    }

    /**
     * The share icon is shown only after content arrives. Each update replaces shareAction and
     * rebinds the click, and shareNow opens the dialog at once.
     */
    private fun setupShare(shareContent: WebShareContent, needShare: Boolean) {
        findViewById<ImageView>(R.id.iv_share).show()
        shareAction = ShareHelper.createShareAction(this, shareContent)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            onShareClick(it)
        }
        if (needShare) {
            shareAction?.run {
                ShareDialogHelper.showDialog(this, supportFragmentManager)
            }
        }
    }

    private fun onShareClick(view: View) {
        shareAction?.run {
            ShareDialogHelper.showDialog(this, supportFragmentManager)
        }
    }

    /**
     * Skips interception, web history and the double-press check, and leaves with RESULT_OK.
     */
    private fun onCloseClick(view: View) {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * While intercepting, the press is consumed and the page's clickBackEvent script decides what
     * happens.
     */
    private fun handleInterceptedBack(): Boolean {
        if (interceptBack) {
            mWebViewDelegate.callJs("clickBackEvent")
            return true
        }
        return false
    }

    override fun onBackPressed() {
        if (handleInterceptedBack()) {
            return
        }
        // A second back press within 500 ms leaves the page directly
        val time = System.currentTimeMillis()
        // lastBackPressTime starts at 0, so the first press never matches. Intercepted presses
        // never update it. For example, presses at 1000 and 1300 ms differ by 300, so the second
        // one leaves without setting a result.
        if (time - lastBackPressTime < 500) {
            super.onBackPressed()
            return
        }
        lastBackPressTime = time
        // When a history step was taken, the close icon is shown so the user can still leave in
        // one tap. With no history left, the screen finishes with RESULT_OK.
        if (mWebViewDelegate.goBack()) {
            findViewById<ImageView>(R.id.iv_close).show()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The helper is reset before the activity's own teardown runs.
        mWebViewDelegate.reset()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are passed on to the helper after the activity's own handling.
        mWebViewDelegate.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebViewDelegate.onResume()
    }

    override fun getLayoutRes(): Int = R.layout.activity_webview

    override fun setupExtras() {
    }

    override fun getPageName(): String = "Web页"

    /**
     * Returns false because applyFullScreen configures the immersion bar itself.
     */
    override fun needImmersionBar(): Boolean {
        return false
    }
}
