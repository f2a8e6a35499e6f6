/*
 * Lets a caller supply its own splash skip button; handleTime, empty unless overridden, receives
 * the remaining seconds.
 */
package cn.briletia.core.base.splashSkip

import android.content.Context
import android.view.View

/**
 * 自定义开屏跳过按钮：给出按钮视图，并随倒计时更新
 */
abstract class BaseSplashSkipView {
    abstract fun onCreateSkipView(context: Context): View

    open fun handleTime(second: Int) {}
}
