/*
 * Wraps Glide to load a URL, file, resource id, bitmap or any model into an ImageView. The four
 * basic loaders share one chain: placeholder, error drawable, center crop and a cross-fade
 * transition. The ErrorIcon loaders skip the placeholder and animation and can crop to a circle
 * with CircleBorderTransform. loadWidthFit and loadFixedSize deliver into FitWidthTarget or
 * FixedSizeTarget, which resize the view around the result. Each overload that takes a mask swaps
 * selected arguments for defaults and then calls its twin with the same name.
 */
package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ImageLoadKt {
    public static void loadUrl(ImageView imageView,  String value, int placeholderId, int errorId,boolean oval, int mask, Object obj) {
        // Bit 2 resets placeholderId to 0, bit 4 resets errorId to 0 and bit 8 resets oval to
        // false; for example, mask 6 clears both drawables and keeps oval as passed.
        if ((mask & 2) != 0 ){
            placeholderId = 0;
        }
        if ((mask & 4) != 0) {
            errorId = 0;
        }
        if ((mask & 8) != 0) {
            oval = false;
        }
        loadUrl(imageView, value, placeholderId, errorId, oval);
    }

    public static final void loadUrl(@NotNull ImageView imageView, @NotNull String url, int placeholderId, int errorId, boolean oval) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(url, "url");
        // The suffix test is case-sensitive and looks at the whole string, so "a.GIF" or
        // "a.gif?v=1" does not count as a GIF.
        boolean isGif = url.endsWith(".gif");
        RequestManager requestManager = Glide.with(imageView);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        if (isGif) {
            requestManager.asGif();
        }

        // With cross-fade enabled, the placeholder fades out while the image fades in, instead of
        // the image being drawn over it.
        DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestBuilder load = requestManager.asDrawable().load(url);
        RequestBuilder withPlaceholder = (RequestBuilder) load.placeholder(placeholderId);
        // centerCrop scales the image until it covers the view and crops whatever overflows.
        RequestBuilder builder = (RequestBuilder) withPlaceholder.error(errorId).centerCrop();
        // into(imageView) starts the request tied to the view's host lifecycle and replaces any
        // earlier Glide request on the same view.
        builder.transition(DrawableTransitionOptions.withCrossFade(requestOptions)).into(imageView);
    }

    public static void loadFile(ImageView imageView, File file, int placeholderId, int errorId, boolean oval, int mask, Object obj) {
        // This uses the same bit layout as the URL overload: 2 for the placeholder, 4 for the
        // error drawable, 8 for oval.
        if ((mask & 2) != 0) {
            placeholderId = 0;
        }
        if ((mask & 4) != 0) {
            errorId = 0;
        }
        if ((mask & 8) != 0) {
            oval = false;
        }
        loadFile(imageView, file, placeholderId, errorId, oval);
    }

    public static final void loadFile(@NotNull ImageView imageView, @NotNull File file, int placeholderId, int errorId, boolean oval) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(file, "file");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        // Only the file name is tested, with the same case-sensitive ".gif" suffix rule as for
        // URLs.
        boolean isGif = name.endsWith(".gif");
        RequestManager requestManager = Glide.with(imageView);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        if (isGif) {
            requestManager.asGif();
        }
        DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestBuilder load = requestManager.asDrawable().load(file);
        RequestBuilder withPlaceholder = (RequestBuilder) load.placeholder(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.error(errorId).centerCrop();
        builder.transition(DrawableTransitionOptions.withCrossFade(requestOptions)).into(imageView);
    }

    public static void loadResource(ImageView imageView, int resId, int placeholderId, int errorId, boolean oval, int  mask, Object obj) {
        // This uses the same bit layout as the URL overload: 2 for the placeholder, 4 for the
        // error drawable, 8 for oval.
        if ((mask & 2) != 0) {
            placeholderId = 0;
        }
        if ((mask & 4) != 0) {
            errorId = 0;
        }
        if ((mask & 8) != 0) {
            oval = false;
        }
        loadResource(imageView, resId, placeholderId, errorId, oval);

    }

    public static final void loadResource(@NotNull ImageView imageView, int resId, int placeholderId, int errorId, boolean oval) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        RequestManager requestManager = Glide.with(imageView);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        // Boxing the id selects Glide's Integer model, which Glide reads as a drawable resource
        // id.
        RequestBuilder load = requestManager.asDrawable().load(Integer.valueOf(resId));
        RequestBuilder withPlaceholder = (RequestBuilder) load.placeholder(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.error(errorId).centerCrop();
        builder.transition(DrawableTransitionOptions.withCrossFade(requestOptions)).into(imageView);
    }

    public static void loadBitmap(ImageView imageView, Bitmap bitmap, int placeholderId, int errorId, boolean oval, int  mask, Object obj) {
        // This uses the same bit layout as the URL overload: 2 for the placeholder, 4 for the
        // error drawable, 8 for oval.
        if ((mask & 2) != 0) {
            placeholderId = 0;
        }
        if ((mask & 4) != 0) {
            errorId = 0;
        }
        if ((mask & 8) != 0) {
            oval = false;
        }
        loadBitmap(imageView, bitmap, placeholderId, errorId, oval);
    }

    public static final void loadBitmap(@NotNull ImageView imageView, @NotNull Bitmap bitmap, int placeholderId, int errorId, boolean oval) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        RequestManager requestManager = Glide.with(imageView);
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(this)");
        DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        RequestBuilder load = requestManager.asDrawable().load(bitmap);
        RequestBuilder withPlaceholder = (RequestBuilder) load.placeholder(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.error(errorId).centerCrop();
        builder.transition(DrawableTransitionOptions.withCrossFade(requestOptions)).into(imageView);
    }

    public static void loadUrlWithErrorIcon(ImageView imageView, String path, int errorIcon, boolean oval, int mask, Object obj) {
        // These overloads use a different bit layout: bit 2 sets errorIcon to -1 and bit 4 sets
        // oval to true, so mask 4 gives a circular crop by default.
        if ((mask & 2) != 0) {
            errorIcon = -1;
        }
        if ((mask & 4) != 0) {
            oval = true;
        }
        loadUrlWithErrorIcon(imageView, path, errorIcon, oval);
    }

    public static final void loadUrlWithErrorIcon(@NotNull ImageView imageView, @NotNull String path, int errorIcon, boolean oval) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        // DATA caches only the original fetched bytes, so transformed results are decoded again
        // from disk; dontAnimate shows the result with no transition.
        RequestBuilder builder = (RequestBuilder) Glide.with(imageView.getContext()).asDrawable().load(path).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().error(errorIcon);
        Intrinsics.checkNotNullExpressionValue(builder, "with(context)\n        .asDrawable()\n        .load(path)\n        .diskCacheStrategy(DiskCacheStrategy.DATA)\n        .dontAnimate()\n//        .placeholder(R.drawable.iv_circle_placeholder)\n        .error(errorIcon)");
        if (oval){
            // The no-argument transform has no border paint, so this gives a plain circular crop
            // of the centered square.
            builder.transform(new CircleBorderTransform());
        }
        builder.into(imageView);
    }

    public static void loadResourceWithErrorIcon(ImageView imageView, int path, int errorIcon, boolean oval, int mask, Object obj) {
        // This uses the same bit layout as the URL ErrorIcon overload: bit 2 sets errorIcon to -1
        // and bit 4 sets oval to true.
        if ((mask & 2) != 0) {
            errorIcon = -1;
        }
        if ((mask & 4) != 0) {
            oval = true;
        }
        loadResourceWithErrorIcon(imageView, path, errorIcon, oval);
    }

    public static final void loadResourceWithErrorIcon(@NotNull ImageView imageView, int path, int errorIcon, boolean oval) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        // This is the same chain as the URL ErrorIcon loader, but with Glide's default disk cache
        // strategy and the id boxed so Glide reads it as a resource.
        RequestBuilder builder = (RequestBuilder) Glide.with(imageView.getContext()).asDrawable().load(Integer.valueOf(path)).dontAnimate().error(errorIcon);
        Intrinsics.checkNotNullExpressionValue(builder, "with(context)\n        .asDrawable()\n        .load(path)\n        .dontAnimate()\n//        .placeholder(R.drawable.iv_circle_placeholder)\n        .error(errorIcon)");
        if (oval){
            builder.transform(new CircleBorderTransform());
        }
        builder.into(imageView);
    }

    /**
     * 加载之后根据给定的宽度，自动匹配高度
     */
    public static final void loadWidthFit(@NotNull ImageView imageView, @NotNull Object path,int fitWidth) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        // ALL caches both the source data and the decoded resource; no transformation is applied
        // here.
        RequestBuilder builder = (RequestBuilder) Glide.with(imageView.getContext()).asDrawable().load(path).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().error(-1);
        // FitWidthTarget relies on CustomTarget's default original size, so the drawable's
        // intrinsic size reflects the source's true aspect ratio.
        FitWidthTarget target = new FitWidthTarget(imageView, fitWidth);
        builder.into(target);
    }

    /**
     * 加载之后根据给定的宽高固定显示，某些情况下会导致图片变形
     */
    public static final void loadFixedSize(@NotNull ImageView imageView, @NotNull Object path,int fitWidth, int fitHeight) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(path, "path");
        RequestBuilder builder = (RequestBuilder) Glide.with(imageView.getContext()).asDrawable().load(path).dontAnimate().error(-1);
        // The target sets both view dimensions, so the image's aspect ratio has no effect on the
        // final view size.
        FixedSizeTarget target = new FixedSizeTarget(imageView, fitWidth,fitHeight);
        builder.into(target);
    }
}
