/*
 * Keeps one process-wide image loader in static fields and builds it lazily with double-checked
 * locking. The fast path reads the field without a lock, and the synchronized build checks it
 * again before creating a loader. Creation tries a factory set through setImageLoaderFactory
 * first, then the application context if that is a factory, then ImageLoader.a.a. execute,
 * executeSuspend and enqueue all send requests to this loader, using each request's own context.
 * Setting a loader clears the factory, and setting a factory clears the loader, so the next lookup
 * builds again.
 */
package app.image2;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import coil.ImageLoader;
import coil.ImageLoaderFactory;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.request.ImageResult;

import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageLoaderHolder {

    @Nullable
    public static ImageLoader imageLoader;

    @Nullable
    public static ImageLoaderFactory imageLoaderFactory;

    @NotNull
    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();


    @JvmStatic
    @NotNull
    public static final ImageLoader getImageLoader(@NotNull Context context) {
        // Fast path: the image loader is already initialized.
        ImageLoader it = imageLoader;
        // On a miss the call falls through to the locked build, which checks the field again.
        if (it != null) {
            return it;
        }
        it = INSTANCE.buildImageLoader(context);
        return it;
    }

    /**
     * This method locks on INSTANCE, the same monitor reset uses; the static setters lock on the
     * class object instead.
     */
    private synchronized ImageLoader buildImageLoader(Context context) {
        // Recheck if the image loader is already initialized.
        ImageLoader it = imageLoader;
        if (it != null) {
            return it;
        }

        // Create and set the new image loader, preferring the image loader factory.
        ImageLoader loader = imageLoaderFactory != null ? imageLoaderFactory.newImageLoader() : null;
        // A factory that returns null counts as absent, and the search moves on.
        if (loader == null) {
            // Fall back to the application context if it is a factory.
            ImageLoaderFactory factory;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof ImageLoaderFactory) {
                factory = (ImageLoaderFactory) applicationContext;
            } else {
                factory = null;
            }
            loader = factory != null ? factory.newImageLoader() : null;
            if (loader == null) {
                // As a last resort, the loader is built from the context that was passed in.
                loader = ImageLoader.a.a(context);
            }
        }

        // The factory is used at most once: it is cleared whether or not it produced the loader.
        imageLoaderFactory = null;
        imageLoader = loader;
        return loader;
    }

    @JvmStatic
    @Nullable
    public static final Object execute(@NotNull ImageRequest request, @NotNull Continuation<? super ImageResult> continuation) {
        return getImageLoader(request.getContext()).execute(request, continuation);
    }

    /**
     * Works like execute; the return type is Object because a suspending call can return a
     * suspension marker instead of an ImageResult.
     */
    @JvmStatic
    public static final Object executeSuspend(ImageRequest request, Continuation<? super ImageResult> continuation) {
        ImageLoader loader = getImageLoader(request.getContext());
        Object result = loader.execute(request, continuation);
        return result;

    }

    @JvmStatic
    @NotNull
    public static final Disposable enqueue(@NotNull ImageRequest request) {
        return getImageLoader(request.getContext()).enqueue(request);
    }

    @JvmStatic
    public static final synchronized void setImageLoader(@NotNull ImageLoader imageLoader) {
        imageLoaderFactory = null;
        ImageLoaderHolder.imageLoader = imageLoader;
    }

    /**
     * Clearing the loader makes the next getImageLoader build from this factory.
     */
    @JvmStatic
    public static final synchronized void setImageLoaderFactory(@NotNull ImageLoaderFactory factory) {
        imageLoaderFactory = factory;
        imageLoader = null;
    }


    /**
     * Clears both fields so that the next lookup builds a loader from scratch.
     */
    @VisibleForTesting
    public final synchronized void reset() {
        imageLoader = null;
        imageLoaderFactory = null;
    }

}
