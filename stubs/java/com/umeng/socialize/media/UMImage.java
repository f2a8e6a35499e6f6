// Stand-in for the Umeng share SDK (share panel handing on to the system share sheet).
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/** An image to share: a web address or a drawable of the app. */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }

    /** The image's address (http(s) or android.resource). */
    public String toUrl() {
        return url;
    }

    /** True when the image is an app resource that can be handed over as a stream. */
    public boolean isLocal() {
        return Uri.parse(url).getScheme().equals(ContentResolver.SCHEME_ANDROID_RESOURCE);
    }
}
