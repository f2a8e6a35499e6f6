/*
 * Subclass whose image list is always null, built with fixed arguments.
 */
package com.kwad.sdk.api

/** A KS native ad without an image list, as the SDK gives a video ad (its constructor is package-private). */
class KsVideoAd : KsNativeAd(1L, 0) {
    override fun getImageList(): List<KsImage>? = null
}
