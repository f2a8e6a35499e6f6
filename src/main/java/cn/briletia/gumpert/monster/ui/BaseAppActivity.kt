/*
 * Adds status bar styling and a shared loading dialog on top of BaseActivity. onCreate prepares
 * the extras before the base onCreate runs, then styles the bar unless needImmersionBar returns
 * false. Subclasses can restyle the bar by overriding initImmersionBar.
 */
package cn.briletia.gumpert.monster.ui

import android.os.Bundle
import app.widget.dialog.LoadingDialog
import cn.briletia.gumpert.common.base.BaseActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Base of the app's screens: back from a task root goes to MainActivity, the status bar is styled
 * by ImmersionBar unless the screen opts out, and a modal loading dialog is at hand.
 */
abstract class BaseAppActivity : BaseActivity() {

    private var loadingDialog: LoadingDialog? = null

    override fun getHomeActivityClass(): Class<*>? = MainActivity::class.java

    open fun needImmersionBar(): Boolean = true

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupExtras()
        super.onCreate(savedInstanceState)
        if (needImmersionBar()) {
            initImmersionBar()
        }
    }

    fun showLoadingDialog() {
        // One dialog per activity, created on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps a visible dialog from outliving its activity's window.
        hideLoadingDialog()
        super.onDestroy()
    }
}
