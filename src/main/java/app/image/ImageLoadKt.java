package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import h.d.a.RequestBuilder;
import h.d.a.RequestManager;

import j.j.a.Intrinsics;
import j.s.StringsKt;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ImageLoadKt {
    /**
     * Default-argument bridge: bit 2 resets placeholderId to 0, bit 4 resets errorId to 0, bit 8
     * resets oval to false; obj is unused.
     */
    public static void loadUrl(ImageView imageView,  String value, int placeholderId, int errorId,boolean oval, int mask, Object obj) {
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

    /**
     * Loads a URL into the view with placeholder and error images; oval is accepted but does not
     * change the request.
     */
    public static final void loadUrl(@NotNull ImageView imageView, @NotNull String url, int placeholderId, int errorId, boolean oval) {
        Intrinsics.e(imageView, "<this>");
        Intrinsics.e(url, "url");
        // Detects GIFs by a ".gif" ending on the URL or name; the flag only adds an extra
        // requestManager call.
        boolean isGif = StringsKt.b(url, ".gif", false, 2, null);
        RequestManager requestManager = Glide.a(imageView);
        Intrinsics.d(requestManager, "with(this)");
        if (isGif) {
            requestManager.e();
        }

        // The same options object is built in each loader and passed in as the final step before
        // the target.
        h.d.a.g.b.b_2 requestOptions = new h.d.a.g.b.b_2.a_2().a(true).a();
        RequestBuilder load = requestManager.c().load(url);
        RequestBuilder withPlaceholder = (RequestBuilder) load.e(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.b(errorId).h();
        builder.a(h.d.a.c.d.c.b_2.b(requestOptions)).a(imageView);
    }

    /**
     * Same default-argument masks as loadUrl.
     */
    public static void loadFile(ImageView imageView, File file, int placeholderId, int errorId, boolean oval, int mask, Object obj) {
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

    /**
     * Like loadUrl, but the GIF check uses only the file name.
     */
    public static final void loadFile(@NotNull ImageView imageView, @NotNull File file, int placeholderId, int errorId, boolean oval) {
        Intrinsics.e(imageView, "<this>");
        Intrinsics.e(file, "file");
        String name = file.getName();
        Intrinsics.d(name, "file.name");
        boolean isGif = StringsKt.b(name, ".gif", false, 2, null);
        RequestManager requestManager = Glide.a(imageView);
        Intrinsics.d(requestManager, "with(this)");
        if (isGif) {
            requestManager.e();
        }
        h.d.a.g.b.b_2 requestOptions = new h.d.a.g.b.b_2.a_2().a(true).a();
        RequestBuilder load = requestManager.c().a(file);
        RequestBuilder withPlaceholder = (RequestBuilder) load.e(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.b(errorId).h();
        builder.a(h.d.a.c.d.c.b_2.b(requestOptions)).a(imageView);
    }

    public static void loadResource(ImageView imageView, int resId, int placeholderId, int errorId, boolean oval, int  mask, Object obj) {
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

    /**
     * Loads a drawable resource id; no GIF check is done here.
     */
    public static final void loadResource(@NotNull ImageView imageView, int resId, int placeholderId, int errorId, boolean oval) {
        Intrinsics.e(imageView, "<this>");
        RequestManager requestManager = Glide.a(imageView);
        Intrinsics.d(requestManager, "with(this)");
        h.d.a.g.b.b_2 requestOptions = new h.d.a.g.b.b_2.a_2().a(true).a();
        RequestBuilder load = requestManager.c().a(Integer.valueOf(resId));
        RequestBuilder withPlaceholder = (RequestBuilder) load.e(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.b(errorId).h();
        builder.a(h.d.a.c.d.c.b_2.b(requestOptions)).a(imageView);
    }

    public static void loadBitmap(ImageView imageView, Bitmap bitmap, int placeholderId, int errorId, boolean oval, int  mask, Object obj) {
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

    /**
     * Loads an in-memory bitmap with the same request steps as the other loaders.
     */
    public static final void loadBitmap(@NotNull ImageView imageView, @NotNull Bitmap bitmap, int placeholderId, int errorId, boolean oval) {
        Intrinsics.e(imageView, "<this>");
        Intrinsics.e(bitmap, "bitmap");
        RequestManager requestManager = Glide.a(imageView);
        Intrinsics.d(requestManager, "with(this)");
        h.d.a.g.b.b_2 requestOptions = new h.d.a.g.b.b_2.a_2().a(true).a();
        RequestBuilder load = requestManager.c().a(bitmap);
        RequestBuilder withPlaceholder = (RequestBuilder) load.e(placeholderId);
        RequestBuilder builder = (RequestBuilder) withPlaceholder.b(errorId).h();
        builder.a(h.d.a.c.d.c.b_2.b(requestOptions)).a(imageView);
    }

    /**
     * Here bit 2 sets errorIcon to -1 and bit 4 sets oval to true, so oval defaults to true,
     * unlike the loaders above.
     */
    public static void loadUrlWithErrorIcon(ImageView imageView, String path, int errorIcon, boolean oval, int mask, Object obj) {
        if ((mask & 2) != 0) {
            errorIcon = -1;
        }
        if ((mask & 4) != 0) {
            oval = true;
        }
        loadUrlWithErrorIcon(imageView, path, errorIcon, oval);
    }

    public static final void loadUrlWithErrorIcon(@NotNull ImageView imageView, @NotNull String path, int errorIcon, boolean oval) {
        Intrinsics.e(imageView, "<this>");
        Intrinsics.e(path, "path");
        // Caches the source data on disk, turns off animation and shows errorIcon on failure.
        RequestBuilder builder = Glide.e(imageView.getContext()).c().load(path).a(DiskCacheStrategy.c).f().b(errorIcon);
        Intrinsics.d(builder, "with(context)\n        .asDrawable()\n        .load(path)\n        .diskCacheStrategy(DiskCacheStrategy.DATA)\n        .dontAnimate()\n//        .placeholder(R.drawable.iv_circle_placeholder)\n        .error(errorIcon)");
        if (oval){
            // The no-argument transform crops to a circle with no border.
            builder.b(new CircleBorderTransform());
        }
        builder.a(imageView);
    }

    public static void loadResourceWithErrorIcon(ImageView imageView, int path, int errorIcon, boolean oval, int mask, Object obj) {
        if ((mask & 2) != 0) {
            errorIcon = -1;
        }
        if ((mask & 4) != 0) {
            oval = true;
        }
        loadResourceWithErrorIcon(imageView, path, errorIcon, oval);
    }

    /**
     * Resource variant of loadUrlWithErrorIcon, with no disk cache strategy set.
     */
    public static final void loadResourceWithErrorIcon(@NotNull ImageView imageView, int path, int errorIcon, boolean oval) {
        Intrinsics.e(imageView, "<this>");
        RequestBuilder builder = Glide.e(imageView.getContext()).c().a(Integer.valueOf(path)).f().b(errorIcon);
        Intrinsics.d(builder, "with(context)\n        .asDrawable()\n        .load(path)\n        .dontAnimate()\n//        .placeholder(R.drawable.iv_circle_placeholder)\n        .error(errorIcon)");
        if (oval){
            builder.b(new CircleBorderTransform());
        }
        builder.a(imageView);
    }

    /**
     * 加载之后根据给定的宽度，自动匹配高度
     */
    public static final void loadWidthFit(@NotNull ImageView imageView, @NotNull Object path,int fitWidth) {
        Intrinsics.e(imageView, "<this>");
        Intrinsics.e(path, "path");
        // Loads any model into FitWidthTarget, which sets the view's size itself rather than
        // letting the view scale the image.
        RequestBuilder builder = Glide.e(imageView.getContext()).c().a(path).a(DiskCacheStrategy.a).f().b(-1);
        FitWidthTarget target = new FitWidthTarget(imageView, fitWidth);
        builder.b(target);
    }

    /**
     * 加载之后根据给定的宽高固定显示，某些情况下会导致图片变形
     */
    public static final void loadFixedSize(@NotNull ImageView imageView, @NotNull Object path,int fitWidth, int fitHeight) {
        Intrinsics.e(imageView, "<this>");
        Intrinsics.e(path, "path");
        // Sets the view to exactly fitWidth x fitHeight once loaded.
        RequestBuilder error = Glide.e(imageView.getContext()).c().a(path).f().b(-1);
        FixedSizeTarget target = new FixedSizeTarget(imageView, fitWidth,fitHeight);
        error.b(target);
    }
}
