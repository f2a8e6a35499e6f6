/*
 * Sets a Drawable as a View's background through Glide, sized to the view's measured width and
 * height, with an optional corner radius. Each entry point registers a one-shot layout listener
 * that repeats the load after the next layout pass. It also starts a load at once when either
 * measured dimension is already nonzero. Layout-driven rounded loads, and the immediate load with
 * four radii, end in targets that compare the view's tag, so a result started for an older tag
 * does not replace a newer background.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import h.d.a.c.d.a.A;
import h.d.a.c.d.a.k_2;

public class BackgroundLoader {
    public BackgroundLoader() {
    }

    /**
     * Only a radius of exactly 0 takes the first branch. Any other value, negatives included, goes
     * through the transformation array, where the int cast truncates toward zero, so 12.7F becomes
     * 12.
     */
    public static void loadBackground(View bgView, Drawable drawable, float radius, String tag) {
        // Reload once the view is laid out; load right away if it already has a size
        if (radius == 0.0F) {
            bgView.addOnLayoutChangeListener(new ViewLayoutListener(bgView, drawable, tag));
            // The test passes when either side is nonzero, so a view measured 0 by 40 still loads,
            // with an override of 0 by 40.
            if (bgView.getMeasuredWidth() != 0 || bgView.getMeasuredHeight() != 0) {
                Glide.with(bgView).c().d(drawable).b(new k_2()).override(bgView.getMeasuredWidth(), bgView.getMeasuredHeight()).into(new ViewBackgroundTarget(bgView));
            }
        } else {
            bgView.addOnLayoutChangeListener(new TransformedLayoutListener(bgView, drawable, radius, tag));
            if (bgView.getMeasuredWidth() != 0 || bgView.getMeasuredHeight() != 0) {
                Glide.with(bgView).load(drawable)
                        .a(new Transformation[]{
                                new k_2(), new A((int)radius)})
                        .override(bgView.getMeasuredWidth(), bgView.getMeasuredHeight()).into(new ViewBackgroundTarget2(bgView));
            }
        }

    }


    /**
     * The plain path is chosen only when all four radii are exactly 0. A single nonzero corner,
     * such as leftTop 8 with the rest 0, builds a RoundedCornersTransformation.
     */
    public static void loadCurvedBackground(View bgView, Drawable drawable, float leftTopRadius, float leftBottomRadius,
                                            float rightTopRadius, float rightBottomRadius, String tag) {
        if (leftTopRadius == 0.0F && leftBottomRadius == 0.0F && rightTopRadius == 0.0F && rightBottomRadius == 0.0F) {
            bgView.addOnLayoutChangeListener(new TaggedLayoutListener(bgView, drawable, tag));
            if (bgView.getMeasuredWidth() != 0 || bgView.getMeasuredHeight() != 0) {
                Glide.with(bgView).load(drawable).override(bgView.getMeasuredWidth(), bgView.getMeasuredHeight()).into(new DrawableViewTarget(bgView));
            }
        } else {
            // Built once and handed to both the listener and the immediate load, so both requests
            // use the same four radii.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(bgView.getContext(), leftTopRadius, leftBottomRadius, rightTopRadius, rightBottomRadius);
            bgView.addOnLayoutChangeListener(new CurvedLayoutListener(bgView, drawable, transformation, tag));
            if (bgView.getMeasuredWidth() != 0 || bgView.getMeasuredHeight() != 0) {
                Glide.with(bgView).load(drawable).b(transformation).override(bgView.getMeasuredWidth(), bgView.getMeasuredHeight()).into(new TaggedCurvedViewTarget(bgView, tag));
            }
        }
    }
}
