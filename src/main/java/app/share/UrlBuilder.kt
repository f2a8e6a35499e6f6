/*
 * Holds two pixel sizes captured by init, and puts them and the platform name in place of fixed
 * placeholder words in url strings.
 */
package app.share

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/**
 * Fills the device placeholders a page URL may carry (as MonsterRouter does for `_screen_width`
 * and `_platform`). The sizes are read once from the first screen (SplashActivity).
 */
object UrlBuilder {
    private const val SCREEN_WIDTH_KEY = "_screen_width"
    private const val STATUS_BAR_HEIGHT_KEY = "_status_bar_height"
    private const val PLATFORM_KEY = "_platform"

    private var screenWidth = 0
    private var statusBarHeight = 0

    /**
     * Must run before build. Until then both sizes are 0, and their placeholders become "0".
     */
    fun init(activity: Activity) {
        screenWidth = activity.resources.displayMetrics.widthPixels
        statusBarHeight = ImmersionBar.getStatusBarHeight(activity)
    }

    fun build(url: String): String {
        // A plain text replacement of every occurrence. With a width of 1080,
        // "x?w=_screen_width&p=_platform" becomes "x?w=1080&p=android".
        return url.replace(SCREEN_WIDTH_KEY, "$screenWidth")
            .replace(STATUS_BAR_HEIGHT_KEY, "$statusBarHeight")
            .replace(PLATFORM_KEY, "android")
    }

    fun buildUrl(url: String): String = build(url)
}
