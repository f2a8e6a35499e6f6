/*
 * Delegates screen size and density to DisplayUtils. getWidth maps to getScreenWidth, and
 * getHeight and getScreenHeight give the same value.
 */
package app.time

import android.content.Context
import cn.briletia.core.utils.DisplayUtils

/** Another spelling of cn.briletia.core.utils.DisplayUtils. */
object ScreenUtil {
    fun getScreenHeight(context: Context): Int = DisplayUtils.getScreenHeight(context)
    fun getWidth(context: Context): Int = DisplayUtils.getScreenWidth(context)
    fun getHeight(context: Context): Int = DisplayUtils.getScreenHeight(context)
    fun getDpi(context: Context): Int = DisplayUtils.getDensityDpi(context)
    fun getDensity(context: Context): Float = DisplayUtils.getDensity(context)
}
