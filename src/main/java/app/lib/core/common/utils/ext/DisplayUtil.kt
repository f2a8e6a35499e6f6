/*
 * Two methods that delegate to DisplayUtils, one for the screen width and one for a dp size.
 */
package app.lib.core.common.utils.ext

import android.content.Context
import android.view.View
import cn.briletia.core.utils.DisplayUtils

/** Another spelling of cn.briletia.core.utils.DisplayUtils. */
object DisplayUtil {
    fun getScreenWidth(context: Context): Int = DisplayUtils.getScreenWidth(context)
    /**
     * The Int dp is widened to Float for DisplayUtils, and toInt truncates the float result
     * instead of rounding it.
     */
    fun dpToPx(view: View, dp: Int): Int = DisplayUtils.dpToPx(view.context, dp.toFloat()).toInt()
}
