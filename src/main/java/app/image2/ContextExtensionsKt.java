/*
 * Gives a static entry point to the shared image loader; each call goes to ImageLoaderHolder,
 * which builds the loader once and then reuses it.
 */
package app.image2;

import android.content.Context;

import coil.ImageLoader;

import kotlin.jvm.JvmName;

import org.jetbrains.annotations.NotNull;

public final class ContextExtensionsKt {

    @JvmName(
            name = "imageLoader"
    )
    @NotNull
    public static final ImageLoader getImageLoader(@NotNull Context context) {
        return ImageLoaderHolder.getImageLoader(context);
    }
}
