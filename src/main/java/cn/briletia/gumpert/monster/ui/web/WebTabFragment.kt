/*
 * Shows a web page in a tab, borrowing a web view helper from a pool for each view and returning
 * it when the view is destroyed. onViewCreated obtains the helper, then initWebView attaches it to
 * the container, wires its page callbacks to the loading and error views, and loads mUrl. Bus
 * events for login, logout, user info and city changes reload the page, and a share-content event
 * may open a share dialog. The URL comes from setUrl and is kept across recreation through the
 * saved-state bundle.
 */
package cn.briletia.gumpert.monster.ui.web

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Lifecycle
import app.time.AppLogger
import app.android.utils.hide
import app.android.utils.show
import app.share.ShareDialogHelper
import app.share.ShareHelper
import app.web.WebViewHelper
import app.web.WebViewPool
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserInfoChangedEvent
import cn.briletia.gumpert.monster.events.UserLoginEvent
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.monster.ui.BaseAppFragment
import cn.briletia.gumpert.monster.utils.MonsterRouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus

class WebTabFragment : BaseAppFragment() {

    /**
     * The delegate comes from a shared pool in onViewCreated and is returned to it in
     * onDestroyView, so it is held per view, not for the fragment's lifetime.
     */
    private lateinit var mWebViewDelegate: WebViewHelper

    /**
     * Set through setUrl, written to the bundle in onSaveInstanceState and read back in onCreate,
     * so a recreated fragment loads the same page.
     */
    private var mUrl: String = ""

    /**
     * Login, logout, user info and city changes all reload the page so it reflects the new session
     * or location; observers are bound to the view's lifecycle, as the delegate is.
     */
    private fun initEventListener() {
        LiveEventBus.get(UserLoginEvent::class.java)
            .observe(viewLifecycleOwner) {
                mWebViewDelegate.reload()
            }
        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(viewLifecycleOwner) {
                mWebViewDelegate.reload()
            }
        LiveEventBus.get(UserInfoChangedEvent::class.java)
            .observe(viewLifecycleOwner) {
                mWebViewDelegate.reload()
            }
        LiveEventBus.get(SelectedCityChangedEvent::class.java)
            .observe(viewLifecycleOwner) {
                mWebViewDelegate.reload()
            }
        LiveEventBus.get(WebShareContentUpdateEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                if (event.pageTag != mWebViewDelegate.pageTag) return@observe
                // The event is acted on only when its pageTag matches this delegate's tag,
                // shareNow is true, an activity is attached and the fragment is RESUMED. For
                // example, with the tab paused in the background, the dialog is not shown.
                activity?.let { context ->
                    if (event.shareNow && lifecycle.currentState == Lifecycle.State.RESUMED) {
                        val shareAction =
                            ShareHelper.createShareAction(context, event.webShareContent)
                        ShareDialogHelper.show(shareAction, childFragmentManager)
                    }
                }
            }
    }

    // Returning from an opened page lets the web view handle its back URL
    private val mJumpOutContract = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Declared as a property initializer so registration happens while the fragment is being
        // constructed, which is before it is started, as the Activity Result API requires.
        mWebViewDelegate.flushPendingUrl()
    }

    private fun initWebView() {
        AppLogger.log("WebTabFragment", "initWebView : ${this}  Url : ${mUrl}")
        activity?.let {
            // Needs the inflated layout, because the container is looked up with !! and a missing
            // webview_container throws.
            mWebViewDelegate.attach(
                it,
                viewLifecycleOwner,
                false,
                container = view?.findViewById<ViewGroup>(R.id.webview_container)!!
            ) {
                // The callbacks read views through view?, so if one fires while the fragment has
                // no view, the lookups give null and nothing happens.
                setOnPageLoadStarted {
                    view?.findViewById<View>(R.id.loading_container)?.show()
                    view?.findViewById<View>(R.id.loading_container)
                        ?.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)?.show()
                    view?.findViewById<View>(R.id.error_container)?.hide()
                }
                setOnError {
                    view?.findViewById<View>(R.id.error_container)?.show()
                    view?.findViewById<View>(R.id.loading_container)?.hide()
                }
                // Only the error view is cleared here; the loading view is hidden by the progress
                // callback.
                setOnPageFinished {
                    view?.findViewById<View>(R.id.error_container)?.hide()
                }
                // Links the web page opens are routed to native screens and launched through the
                // contract so the return is noticed; links with no screen (share, mini program)
                // are done by resolveIntent itself.
                setOnUrlOpened { uri, _ ->
                    val intent = MonsterRouter.resolveIntent(requireActivity(), uri)
                    intent?.let { mJumpOutContract.launch(it) }
                }
                setOnProgressChanged { progress ->
                    // Hide the loading view once the page is mostly loaded
                    if (progress >= 80) {
                        view?.findViewById<View>(R.id.loading_container)
                            ?.let {
                                it.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)?.hide()
                                it.hide()
                            }
                    }
                    view?.findViewById<TextView>(R.id.tv_progress)?.text = progress.toString()
                }
            }
            mWebViewDelegate.load(mUrl)
            AppLogger.log("WebTabFragment", "startLoadPage : ${this}  Url : ${mUrl}")
        }
    }

    override fun bindData() {
        // The observers only call the delegate when an event arrives, so registering them does not
        // read mWebViewDelegate itself.
        initEventListener()
    }

    override fun initView() {
        // The layout must contain loading_container, progress_bar and error_container, since each
        // lookup uses !!.
        view?.findViewById<View>(R.id.loading_container)!!
            .findViewById<ContentLoadingProgressBar>(R.id.progress_bar).show()
        view?.findViewById<View>(R.id.loading_container)!!.show()
        // Tapping the error view retries with the current mUrl and switches back to the loading
        // view before the page's own callbacks fire.
        view?.findViewById<View>(R.id.error_container)!!.setOnClickListener {
            mWebViewDelegate.load(mUrl)
            view?.findViewById<View>(R.id.loading_container)!!.show()
            view?.findViewById<View>(R.id.error_container)!!.hide()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_web_tab

    override fun getPageName(): String = "权益卡Tab页"

    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a saved bundle, mUrl keeps whatever setUrl gave it.
        savedInstanceState?.get(RESTORE_URL)?.let {
            mUrl = it as String
        }
    }

    /**
     * The delegate goes back to the pool when the view is gone; a later onViewCreated takes
     * another one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        WebViewPool.recycle(mWebViewDelegate)
        AppLogger.log("AppWebViewPool", "onDestroyView $mWebViewDelegate")
    }

    override fun onPause() {
        super.onPause()
        // The delegate is told when the fragment pauses and resumes, so the web view's own pause
        // and resume follow the fragment.
        mWebViewDelegate.onPause()
        AppLogger.log("AppWebViewPool", "onPause $mWebViewDelegate")
    }

    override fun onResume() {
        super.onResume()
        mWebViewDelegate.onResume()
        AppLogger.log("AppWebViewPool", "onResume $mWebViewDelegate")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(RESTORE_URL, mUrl)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Obtained before super.onViewCreated so that mWebViewDelegate is set before any later
        // step reads it; reading a lateinit property before assignment throws.
        mWebViewDelegate = WebViewPool.obtain(BaseApplication.CONTEXT)
        super.onViewCreated(view, savedInstanceState)
        initWebView()
        // needImmersionBar returns false, and the status bar is configured here with dark icons
        // instead.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        AppLogger.log("AppWebViewPool", "onViewCreated $mWebViewDelegate")
    }

    companion object {
        /**
         * Bundle key under which mUrl is saved and restored.
         */
        const val RESTORE_URL = "RESTORE_URL"
    }

    fun setUrl(url: String) {
        // Only read when a page is loaded, in initWebView or on an error retry; a value set after
        // the view exists does not change the page already shown.
        mUrl = url
    }
}
