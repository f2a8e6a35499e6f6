/*
 * Waits for the view's next layout, then has Glide load the stored drawable at the view's measured
 * width and height and hands it to a TagBackgroundTarget, which applies it only if the view's tag
 * still matches.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * 布局完成后按视图的测量尺寸加载 drawable，并设置为视图背景
 */
public class ViewLayoutListener implements View.OnLayoutChangeListener {
  public final View view;

  public final Drawable drawable;

  public final String tag;

  public ViewLayoutListener(View view, Drawable drawable, String tag) {

    this.view = view;
    this.drawable = drawable;
    this.tag = tag;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
      int oldTop, int oldRight, int oldBottom) {
    // The listener removes itself first, so the load runs only once, on the first layout change
    // after it is registered.
    view.removeOnLayoutChangeListener(this);
    Glide.with(view)
        .asDrawable()
        .load(drawable)
        .b(new h.d.a.c.d.a.k_2())
        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
        .into(new TagBackgroundTarget(this));
  }
}
