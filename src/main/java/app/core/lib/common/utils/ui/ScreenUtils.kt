/*
 * A single method that hands the screen width straight through from DisplayUtils.getScreenWidth.
 */
package app.core.lib.common.utils.ui

import android.content.Context
import cn.briletia.core.utils.DisplayUtils

/** Another spelling of cn.briletia.core.utils.DisplayUtils. */
object ScreenUtils {
    fun getWidth(context: Context): Int = DisplayUtils.getScreenWidth(context)
}
