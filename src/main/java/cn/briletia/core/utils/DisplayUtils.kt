package cn.briletia.core.utils

import android.content.Context
import android.graphics.Bitmap

/**
 * 屏幕尺寸、密度与图片缩放
 */
object DisplayUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getDensityDpi(context: Context): Int = context.resources.displayMetrics.densityDpi

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * 把图片缩放到 dstW x dstH；尺寸不大于 0 时原样返回
     */
    fun imageScale(bitmap: Bitmap?, dstW: Int, dstH: Int): Bitmap? {
        if (bitmap == null || dstW <= 0 || dstH <= 0) return bitmap
        return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true)
    }
}
