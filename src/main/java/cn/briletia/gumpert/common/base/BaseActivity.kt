/*
 * Base for AppCompat screens. onCreate forces light mode, inflates the layout a subclass names,
 * then calls initView and bindData in that order. getResources pins the configuration to defaults.
 * Back navigation always finishes the screen, and first opens the home activity when this screen
 * is the task root.
 */
package cn.briletia.gumpert.common.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

abstract class BaseActivity : AppCompatActivity(), BaseView {

    override fun getResources(): Resources {
        val resources = super.getResources()
        // A fresh default Configuration replaces the current one on every call, so font scale goes
        // back to 1 and the system text size setting has no effect.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    abstract fun getLayoutRes(): Int

    open fun setupExtras() {}

    open fun hideSoftInput() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(
                window.decorView.applicationWindowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    abstract fun getHomeActivityClass(): Class<*>?

    override fun onBackPressed() {
        hideSoftInput()
        val clazz = getHomeActivityClass()
        if (clazz != null && isTaskRoot) {//如果是顶层Activity，则回退到主页面
            startActivity(Intent(this, clazz))
            finish()
        } else {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // The content is set before initView so that views looked up there already exist.
        setContentView(getLayoutRes())
        initView()
        bindData()
    }

    abstract fun getPageName(): String
}
