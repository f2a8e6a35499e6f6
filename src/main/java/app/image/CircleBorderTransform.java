/*
 * Crops a Glide-loaded bitmap to a centered circle and, when a border paint exists, strokes a ring
 * of the chosen color just inside its edge. The dp constructor converts the width to pixels and
 * builds the stroke paint. The no-argument constructor leaves both fields unset, so borderWidth is
 * 0 and no ring is drawn. transform passes every bitmap to createCircle, whose output size depends
 * only on the source bitmap.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransformation {
    public float borderWidth;
    public Paint borderPaint;

    public CircleBorderTransform() {
    }

    /**
     * @param width 边框宽度，单位 dp
     * @param color 边框颜色
     */
    public CircleBorderTransform(int width, int color) {
        // Converts dp to pixels with the system display density; for example, density 2 and width
        // 3 give a 6-pixel border.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * width;

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return createCircle(pool, toTransform);
    }

    private Bitmap createCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square side is the shorter edge minus half the border, truncated; a 200x300 source
        // with a 6-pixel border gives 197.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        // These offsets center the crop; in that example x is 1 and y is 51, so the middle of the
        // longer side is kept.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            // A stroke is centered on its path, so pulling the radius in by half the width keeps
            // the ring inside the bitmap; with r 98.5 and width 6 the ring spans 92.5 to 98.5.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }

        return result;
    }
}
