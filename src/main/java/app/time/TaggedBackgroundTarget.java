/*
 * Receives the result of the load started by TaggedLayoutListener and applies it as the background
 * of that listener's view. The view and the expected tag are read through the listener reference,
 * not stored here.
 */
package app.time;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import cn.briletia.gumpert.common.R;

public class TaggedBackgroundTarget extends CustomTarget<Drawable> {

    public final TaggedLayoutListener layoutListener;

    public TaggedBackgroundTarget(TaggedLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @RequiresApi (api = 16)
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Only apply when the view still carries the tag this load was started for
        if (((String)layoutListener.view.getTag(R.id.action_container)).equals(layoutListener.tag)) {
            // Only reached when the tags match. API level 16 and below use setBackgroundDrawable,
            // higher levels use setBackground.
            if (Build.VERSION.SDK_INT <= 16) {
                layoutListener.view.setBackgroundDrawable(resource);
            } else {
                layoutListener.view.setBackground(resource);
            }
        }
    }

    /**
     * Clearing does nothing, leaving whatever background is already on the view.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
