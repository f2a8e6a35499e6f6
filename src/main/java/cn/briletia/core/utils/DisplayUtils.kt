/*
 * Reads screen size and density from the context's current display metrics, and converts dp to
 * pixels with TypedValue.
 */
package cn.briletia.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue

/**
 * Screen size and density, and dp conversion. The other spellings (DisplayUtil, ScreenUtil,
 * ScreenUtils, dpToPx) hand on to this object.
 */
object DisplayUtils {
    /**
     * Width and height follow the current resource configuration, so they swap when orientation
     * changes.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
    fun getDensityDpi(context: Context): Int = context.resources.displayMetrics.densityDpi
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * The result can be fractional: 10 dp at density 2.75 gives 27.5.
     */
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** Scales the bitmap to exactly dstW x dstH. */
    fun imageScale(bitmap: Bitmap?, dstW: Int, dstH: Int): Bitmap? {
        // A null bitmap or a non-positive size returns the input unchanged; otherwise the bitmap
        // is scaled with filtering and its aspect ratio is ignored, so 200x100 to 50x50 squashes
        // it.
        if (bitmap == null || dstW <= 0 || dstH <= 0) return bitmap
        return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true)
    }
}
