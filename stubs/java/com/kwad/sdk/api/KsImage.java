// Stand-in for the Kuaishou (KS) ad SDK: one image of a native ad.
package com.kwad.sdk.api;

public final class KsImage {
    private final String imageUrl;

    public KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
