/*
 * Repeats the single-radius background load from loadBackground once the view is laid out. It
 * applies the same two transformations and hands itself to TaggedTransformedTarget for the tag
 * comparison.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import h.d.a.c.d.a.A;
import h.d.a.c.d.a.k_2;

public class TransformedLayoutListener implements View.OnLayoutChangeListener {
    public final View view;
    public final Drawable drawable;
    /**
     * Kept as a float and cast to int only when the load is built, so 6.9F reaches the
     * transformation as 6.
     */
    public final float radius;
    public final String tag;

    public TransformedLayoutListener(View bgView, Drawable drawable, float radius, String tag) {
        this.view = bgView;
        this.drawable = drawable;
        this.radius = radius;
        this.tag = tag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes this fire once; later layout changes start no further loads.
        view.removeOnLayoutChangeListener(this);
        Glide.with(view).load(drawable)
                .a(new Transformation[]{
                        new k_2(), new A((int)radius)})
                .override(view.getMeasuredWidth(), view.getMeasuredHeight()).into(new TaggedTransformedTarget(this));
    }
}
