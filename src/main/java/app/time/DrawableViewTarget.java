/*
 * Glide target that sets a loaded Drawable as a fixed view's background, with no tag comparison,
 * so any result that arrives is applied.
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

public class DrawableViewTarget extends CustomTarget<Drawable> {
    public final View view;

    public DrawableViewTarget(View bgView) {
        this.view = bgView;
    }

    @RequiresApi (api = 16)
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

        // On API level 16 and below setBackgroundDrawable is called; on higher levels
        // setBackground is used instead.
        if (Build.VERSION.SDK_INT <= 16) {
            view.setBackgroundDrawable(resource);
        } else {
            view.setBackground(resource);
        }
    }

    /**
     * Nothing happens when Glide clears the request, so the background set last stays on the view.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
