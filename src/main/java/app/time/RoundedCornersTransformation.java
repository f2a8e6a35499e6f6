/*
 * Glide bitmap transformation that center-crops the source to the output aspect ratio at source
 * resolution and paints it inside a rounded rectangle with a separate radius for each corner. The
 * constructor takes the bitmap pool from Glide and records, for each corner, whether its radius is
 * non-zero. transform works out the crop size, scales the radii to it, obtains a target bitmap of
 * that size, and draws the source through a translated shader clipped to the rounded path.
 */
package app.time;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

  public BitmapPool pool;

  public float topLeftRadius;
  public float bottomLeftRadius;
  public float topRightRadius;
  public float bottomRightRadius;

  public boolean hasTopLeft;
  public boolean hasBottomLeft;
  public boolean hasTopRight;
  public boolean hasBottomRight;

  /**
   * @param context 上下文
   * @param topLeftRadius 左上
   * @param bottomLeftRadius 左下
   * @param topRightRadius 右上
   * @param bottomRightRadius 右下
   */
  public RoundedCornersTransformation(Context context, float topLeftRadius, float bottomLeftRadius,
      float topRightRadius, float bottomRightRadius) {
    this.pool = Glide.get(context).getBitmapPool();
    this.topLeftRadius = topLeftRadius;
    if (this.topLeftRadius != 0.0f) {
      this.hasTopLeft = true;
    }
    this.bottomLeftRadius = bottomLeftRadius;
    if (this.bottomLeftRadius != 0.0f) {
      this.hasBottomLeft = true;
    }
    this.topRightRadius = topRightRadius;
    if (this.topRightRadius != 0.0f) {
      this.hasTopRight = true;
    }
    this.bottomRightRadius = bottomRightRadius;
    if (this.bottomRightRadius != 0.0f) {
      this.hasBottomRight = true;
    }
  }

  @NonNull
  @Override
  public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> toTrans,
      int outWidth, int outHeight) {

    Bitmap source = toTrans.get();
    int finalWidth, finalHeight;    // 这里我的需求是要保证剪裁后的最大值等于原图大小，例如:500*1000 --> 500*500
    // A wider output keeps the full source width and takes the height from the output ratio; e.g.
    // a 500x1000 source with 200x100 output gives 500x250.
    if (outWidth > outHeight) { // 如果剪裁后宽大于高
      finalWidth = source.getWidth();
      finalHeight = (int) ((float) finalWidth * ((float) outHeight / (float) outWidth));
      if (finalHeight > source.getHeight()) {  // 例如：剪裁后的结果是1000*500，则高宽反转会超出原图
        // If the derived height is too tall for the source, the full height is kept instead, e.g.
        // a 1000x300 source with 200x100 output gives 600x300.
        finalHeight = source.getHeight();
        finalWidth = (int) ((float) finalHeight * ((float) outWidth / (float) outHeight));
      }
    } else if (outWidth < outHeight) {  // 如果剪裁后高大于宽
      // A taller output mirrors the wide case, height first; e.g. a 1000x500 source with 100x200
      // output gives 250x500.
      finalHeight = source.getHeight();
      finalWidth = (int) ((float) finalHeight * ((float) outWidth / (float) outHeight));
      if (finalWidth > source.getWidth()) {  // 例如：剪裁后的结果是500*1000，则高宽反转会超出原图
        finalWidth = source.getWidth();
        finalHeight = (int) ((float) finalWidth * ((float) outHeight / (float) outWidth));
      }
    } else {  // 如果剪裁后是正方形
      // A square output uses the source's shorter side for both sides.
      finalWidth = finalHeight = Math.min(source.getWidth(), source.getHeight());
    }

    // Radii are given in output pixels and scaled to the cropped size, e.g. final height 1000 for
    // output 500 doubles each radius. The scaled values stay local, so the fields keep the given
    // radii for the next transform call.
    float topLeft = (float) finalHeight / (float) outHeight * topLeftRadius;
    float bottomLeft = (float) finalHeight / (float) outHeight * bottomLeftRadius;
    float topRight = (float) finalHeight / (float) outHeight * topRightRadius;
    float bottomRight = (float) finalHeight / (float) outHeight * bottomRightRadius;
    Bitmap target = this.pool.a(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
    // When the call above yields no bitmap, a new ARGB_8888 bitmap of the cropped size is created.
    if (target == null) {
      target = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

    }

    Canvas canvas = new Canvas(target);
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    // dx and dy are half of the trimmed width and height, so the shader shifts the source left and
    // up to center the crop; e.g. 500x1000 cropped to 500x250 gives dx 0 and dy 375.
    int dx = (source.getWidth() - finalWidth) / 2;
    int dy = (source.getHeight() - finalHeight) / 2;
    // The matrix is set only when a shift is needed, because an unshifted shader already draws
    // from the source's top-left corner.
    if (dx != 0 || dy != 0) {
      Matrix matrix = new Matrix();
      matrix.setTranslate(-dx, -dy);
      shader.setLocalMatrix(matrix);
    }
    paint.setShader(shader);
    paint.setAntiAlias(true);

    // Path.addRoundRect reads x,y radius pairs clockwise from the top-left corner: top-left,
    // top-right, bottom-right, bottom-left; equal x and y values give each corner a circular arc.
    float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    // The rectangle spans the whole target canvas, which has the cropped size, so the rounded
    // shape fills the output bitmap.
    RectF rectf = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
    Path path = new Path();
    path.addRoundRect(rectf, radii, Path.Direction.CW);

    canvas.drawPath(path, paint);

    // Wrapping the target with the pool lets Glide put the bitmap back into that pool when the
    // resource is released.
    return BitmapResource.obtain(target, this.pool);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

  }
}
