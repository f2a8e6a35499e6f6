/*
 * Resizes an ImageView to a given width and to a height that keeps the loaded drawable's aspect
 * ratio, then shows the drawable; clearing the load leaves the view untouched.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FitWidthTarget extends CustomTarget<Drawable> {
    public final ImageView imageView;

    public final int width;

    public FitWidthTarget(ImageView imageView, int width) {
        this.imageView = imageView;
        this.width = width;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        // Ratio of intrinsic width to height.
        float ratio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        // The height is the width divided by the ratio, truncated; a 400x300 drawable shown at
        // width 600 gives a ratio of 1.33 and a height of 450.
        layoutParams.height = (int) (width / ratio);
        layoutParams.width = width;
        // The same params object is edited and set back, because setLayoutParams makes the view
        // lay itself out again.
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
