/*
 * Acts as a coroutine exception handler for the image loader. It joins a coroutine context under
 * the given key. When a coroutine fails, it sends the exception, tagged RealImageLoader, to the
 * loader's logger through g.m.i_2.a.
 */
package app.image2;

import coil.util.Logger;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

/**
 * 统一进行异常捕获
 */
public final class ImageLoaderExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final RealImageLoader imageLoader;

    public ImageLoaderExceptionHandler(CoroutineExceptionHandler.b_2 key, RealImageLoader imageLoader) {
        super(key);
        this.imageLoader = imageLoader;
    }

    @Override
    public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        Logger it;
        // With no logger set, the exception is dropped and not rethrown.
        if ((it = imageLoader.h()) != null) {
            g.m.i_2.a(it, "RealImageLoader", exception);
        }
    }
}
