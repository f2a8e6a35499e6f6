/*
 * Unlike BaseAppActivity, the immersion bar is off by default. Pages that turn it on reapply dark
 * status bar text in every onResume, so returning to the page restores its style.
 */
package cn.briletia.gumpert.monster.ui

import cn.briletia.gumpert.common.base.BaseFragment
import com.gyf.immersionbar.ImmersionBar

/**
 * Base of the app's tab pages. A page that wants its own status bar style says so with
 * needImmersionBar; it is applied each time the page comes to the front.
 */
abstract class BaseAppFragment : BaseFragment() {

    open fun needImmersionBar(): Boolean = false

    override fun onResume() {
        super.onResume()
        if (needImmersionBar()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        }
    }
}
