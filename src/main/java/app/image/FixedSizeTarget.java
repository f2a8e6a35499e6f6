/*
 * Forces an ImageView to a width and height fixed at construction, then shows the loaded drawable
 * in it whatever the drawable's own proportions; clearing the load leaves the view untouched.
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

public final class FixedSizeTarget extends CustomTarget<Drawable> {
    public final ImageView imageView;

    public final int width;

    public final int height;

    public FixedSizeTarget(ImageView imageView, int width, int height) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        // Both dimensions come straight from the constructor and ignore the drawable's intrinsic
        // size, so how a 400x300 image fills a 100x100 view depends on the view's scale type.
        layoutParams.height = height;
        layoutParams.width = width;
        // Setting the edited params back makes the view lay itself out again at the new size.
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
