/*
 * Repeats a four-radius rounded background load once the view is laid out. It passes itself to
 * TaggedCurvedTarget, which reads the view and tag fields back when the image arrives.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;

public class CurvedLayoutListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    public final String tag;
    public final RoundedCornersTransformation transformation;

    public CurvedLayoutListener(View view, Drawable drawable, RoundedCornersTransformation transformation, String mTag) {
        this.view = view;
        this.drawable = drawable;
        this.tag = mTag;
        this.transformation = transformation;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself before loading makes this a one-shot listener; without it every later
        // layout change would start another load.
        view.removeOnLayoutChangeListener(this);
        Glide.with(view).load(drawable).b(transformation).override(view.getMeasuredWidth(), view.getMeasuredHeight()).into(new TaggedCurvedTarget(this));
    }
}
