/*
 * Target for the immediate rounded load in loadCurvedBackground. It holds the view and expected
 * tag directly, because no listener exists on that path to read them from.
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

import cn.briletia.gumpert.common.R;

public class TaggedCurvedViewTarget extends CustomTarget<Drawable> {
    public final View view;
    public final String tag;

    public TaggedCurvedViewTarget(View bgView, String tag) {
        this.view = bgView;
        this.tag = tag;
    }

    @RequiresApi (api = 16)
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Only apply when the view still carries the tag this load was started for
        if (((String)view.getTag(R.id.action_container)).equals(tag)) {
            // Only reached when the view's tag equals the stored one. API level 16 and below use
            // setBackgroundDrawable, higher levels use setBackground.
            if (Build.VERSION.SDK_INT <= 16) {
                view.setBackgroundDrawable(resource);
            } else {
                view.setBackground(resource);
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
