/*
 * A Glide transformation that circle-crops an image and draws it onto a larger bitmap over a soft
 * radial shadow, with shadowWidth of padding around the crop. equals accepts any instance of this
 * class, while hashCode and the disk cache key both come from the fixed cacheKey string, so Glide
 * caches every instance under one identity.
 */
package app.share.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Build
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CircleCropWithShadow(
    private val shadowWidth: Int
) : BitmapTransformation() {

    private val keyVersion = 1

    private val cacheKey = "cn.briletia.gumpert.CircleCropWithShadow.$keyVersion"

    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)


    /**
     * Keeps the half-float RGBA_F16 config only on Android 8.0 and later, and only when the
     * cropped input already uses it; every other case falls back to ARGB_8888.
     */
    private fun getOutConfig(inBitmap: Bitmap): Bitmap.Config {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0及以上
            if (Bitmap.Config.RGBA_F16 == inBitmap.config) {
                return Bitmap.Config.RGBA_F16
            }
        }
        return Bitmap.Config.ARGB_8888
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleCropWithShadow
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        // The crop target is shrunk by twice shadowWidth so the padded output matches the
        // requested size. For example, a square 100 target with shadowWidth 5 crops to 90, and the
        // output bitmap is 100 wide.
        val inBitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth - shadowWidth * 2, outHeight - shadowWidth * 2)
        val outConfig = getOutConfig(inBitmap)
        val outBitmap = pool.get(inBitmap.width + shadowWidth * 2, inBitmap.height + shadowWidth * 2, outConfig)
        // Alpha must be enabled so the area outside the shadow circle stays transparent instead of
        // being drawn opaque.
        outBitmap.setHasAlpha(true)
        // The shadow circle is centred at (radius, radius) and uses half of the requested width as
        // its radius.
        val radius = outWidth.toFloat() / 2
        val canvas = Canvas(outBitmap)
        val colorBg = Color.argb(30, 0, 0, 0)
        val colorTs = Color.argb(0, 0, 0, 0)
        val colors = IntArray(2)
        colors[0] = colorBg
        colors[1] = colorTs
        val positions = FloatArray(2)
        // Black at alpha 30 fills out to half the radius, then fades to fully transparent at the
        // circle's edge.
        positions[0] = 0.5f
        positions[1] = 1f
        val radialGradient = RadialGradient(radius, radius, radius, colors, positions, Shader.TileMode.MIRROR)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = radialGradient
        canvas.drawCircle(radius, radius, radius, paint)
        canvas.drawBitmap(inBitmap, shadowWidth.toFloat(), shadowWidth / 2.toFloat(), paint)
        return outBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

}
