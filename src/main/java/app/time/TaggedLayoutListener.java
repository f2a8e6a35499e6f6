/*
 * Repeats the untransformed background load once the view is laid out, sized to the new measured
 * dimensions. It hands itself to TaggedBackgroundTarget so the result is checked against this tag.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;

public class TaggedLayoutListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    public final String tag;

    public TaggedLayoutListener(View view, Drawable drawable, String mTag) {
        this.view = view;
        this.drawable = drawable;
        this.tag = mTag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes the reload happen only on the first layout change after
        // registration.
        view.removeOnLayoutChangeListener(this);
        Glide.with(view).load(drawable).override(view.getMeasuredWidth(), view.getMeasuredHeight()).into(new TaggedBackgroundTarget(this));
    }
}
