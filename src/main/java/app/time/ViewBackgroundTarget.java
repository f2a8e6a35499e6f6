/*
 * Glide target that sets each loaded drawable directly as a view's background, with no tag check,
 * and picks the setter by API level; clearing the load leaves the background as it is.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ViewBackgroundTarget extends CustomTarget<Drawable> {

  public final View view;

  public ViewBackgroundTarget(View view){

    this.view = view;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
    // API levels up to 16 take setBackgroundDrawable; later levels take setBackground.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(resource);
    } else {
      view.setBackground(resource);
    }
  }

  @Override
  public void onLoadCleared(@Nullable Drawable placeholder) {

  }
}
