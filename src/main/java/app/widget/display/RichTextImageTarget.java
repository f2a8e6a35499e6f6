/*
 * A Glide target that fits a loaded bitmap into a RichText. It scales the image evenly to the
 * view's imageHeight and stores the result in the placeholder drawable. It then sizes the drawable
 * to match and sets the same text again, so the span redraws with the image.
 */
package app.widget.display;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.briletia.gumpert.monster.widget.RichText;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RichTextImageTarget extends SimpleTarget<Bitmap> {
    public final RichText richText;
    public final RichText.GlideImageGetter.BitmapHolderDrawable drawable;

    public RichTextImageTarget(RichText richText, RichText.GlideImageGetter.BitmapHolderDrawable drawable) {
        this.richText = richText;
        this.drawable = drawable;
    }

    @Override
    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Matrix matrix = new Matrix();
        // Example: an imageHeight of 120 and a bitmap 60 pixels high give a scale of 2, which
        // turns 50x60 into 100x120.
        float scale = richText.imageHeight / resource.getHeight();
        matrix.postScale(scale, scale);
        Bitmap zoomBitmap = Bitmap.createBitmap(resource, 0, 0,
                resource.getWidth(), resource.getHeight(), matrix, true);
        drawable.setCachedBitmap(zoomBitmap);
        // The bounds are 5 pixels taller than the bitmap, which leaves space below the image.
        drawable.setBounds(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight() + 5);
        // Setting the same text again makes layout pick up the drawable's new bounds.
        richText.setText(richText.getText());
    }
}
