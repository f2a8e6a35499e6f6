/*
 * Implements the Coil event listener with no behaviour of its own. Each callback passes its
 * arguments, with this as the listener, to a static method of EventListener.b_2. The thread
 * annotations record where each callback runs: fetch and decode callbacks on a worker thread,
 * lifecycle callbacks such as onError and onSuccess on the main thread, and the two Object
 * callbacks on any thread. The class holds no fields, so one instance can serve any number of
 * requests.
 */
package app.image2;

import android.graphics.Bitmap;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import coil.EventListener;
import coil.decode.Decoder;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.ImageRequest;
import coil.request.ImageResult;
import coil.size.Size;

import org.jetbrains.annotations.NotNull;

public final class ImageEventListener implements EventListener {

    /**
     * Runs once a decoder has finished and passes the decoder, options and result on unchanged.
     */
    @WorkerThread
    @Override
    public void decodeEnd(@NotNull ImageRequest request, @NotNull Decoder decoder, @NotNull g.c.h_2 options, @NotNull g.c.b_2 result) {
        EventListener.b_2.a(this,request,decoder,options,result);
    }

    @AnyThread
    @Override
    public void b(@NotNull ImageRequest request, @NotNull Object output) {
        EventListener.b_2.b(this,request,output);
    }

    @MainThread
    @Override
    public void c(@NotNull ImageRequest request) {
        EventListener.b_2.b(this,request);
    }

    @MainThread
    @Override
    public void d(@NotNull ImageRequest request) {
        EventListener.b_2.c(this,request);
    }

    @MainThread
    @Override
    public void e(@NotNull ImageRequest request) {
        EventListener.b_2.e(this,request);
    }

    /**
     * Counterpart of decodeEnd, called on the worker thread before decoding starts.
     */
    @WorkerThread
    @Override
    public void decodeStart(@NotNull ImageRequest request, @NotNull Decoder decoder, @NotNull g.c.h_2 options) {
        EventListener.b_2.a(this,request,decoder,options);
    }

    @WorkerThread
    @Override
    public void b(@NotNull ImageRequest request, @NotNull Bitmap input) {
        EventListener.b_2.a(this, request, input);
    }

    /**
     * Runs after a fetcher returns its FetchResult and passes it on unchanged.
     */
    @WorkerThread
    @Override
    public void fetchEnd(@NotNull ImageRequest request, @NotNull Fetcher<?> fetcher, @NotNull g.c.h_2 options, @NotNull FetchResult result) {
        EventListener.b_2.a(this,request,fetcher,options,result);
    }

    @MainThread
    @Override
    public void b(@NotNull ImageRequest request) {
        EventListener.b_2.d(this,request);
    }

    /**
     * Counterpart of fetchEnd, called before the fetcher runs.
     */
    @WorkerThread
    @Override
    public void fetchStart(@NotNull ImageRequest request, @NotNull Fetcher<?> fetcher, @NotNull g.c.h_2 options) {
        EventListener.b_2.a(this,request,fetcher,options);
    }

    /**
     * The overloads named a and b differ only in their parameters (Object, Bitmap or none), and
     * each forwards to its own b_2 overload.
     */
    @AnyThread
    @Override
    public void a(@NotNull ImageRequest request, @NotNull Object data) {
        EventListener.b_2.a(this,request,data);
    }

    @WorkerThread
    @Override
    public void a(@NotNull ImageRequest request, @NotNull Bitmap output) {
        EventListener.b_2.b(this, request, output);
    }

    @MainThread
    @Override
    public void a(@NotNull ImageRequest request) {
        EventListener.b_2.a(this,request);
    }

    /**
     * Error path: the throwable is passed on as it is, and nothing here logs it or rethrows it.
     */
    @MainThread
    @Override
    public void onError(@NotNull ImageRequest request, @NotNull Throwable throwable) {
        EventListener.b_2.a(this,request,throwable);
    }

    /**
     * Success path, which receives the result metadata.
     */
    @MainThread
    @Override
    public void onSuccess(@NotNull ImageRequest request, @NotNull ImageResult.a_2 metadata) {
        EventListener.b_2.a(this,request,metadata);
    }

    /**
     * Receives the size that was resolved for the request.
     */
    @MainThread
    @Override
    public void resolveSizeEnd(@NotNull ImageRequest request, @NotNull Size size) {
        EventListener.b_2.a(this,request,size);
    }
}
