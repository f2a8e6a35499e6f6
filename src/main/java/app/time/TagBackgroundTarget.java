/*
 * Glide target that sets a loaded drawable as the background of the view held by a
 * ViewLayoutListener. It does so only while the view's tag under R.id.action_container still
 * equals the tag the listener recorded, which drops results that arrive after the view has been
 * given other content.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.briletia.gumpert.common.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class TagBackgroundTarget extends CustomTarget<Drawable> {
  public final ViewLayoutListener listener;

  public TagBackgroundTarget(ViewLayoutListener listener) {

    this.listener = listener;
  }

  @Override
  public void onResourceReady(@NonNull Drawable resource,
      @Nullable Transition<? super Drawable> transition) {
    // 视图的 tag 已变化时不再设置背景
    if (!((String) listener.view.getTag(R.id.action_container)).equals(listener.tag)) {
      return;
    }

    // API levels up to 16 take setBackgroundDrawable; later levels take setBackground.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      listener.view.setBackgroundDrawable(resource);
    } else {
      listener.view.setBackground(resource);
    }
  }

  @Override
  public void onLoadCleared(@Nullable Drawable placeholder) {

  }
}
