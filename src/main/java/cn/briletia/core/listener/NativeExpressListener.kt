/*
 * Declares native express ad callbacks, each with an empty default body so an implementer
 * overrides only the events it needs. Every callback gets the provider type string and, except
 * onNativeAdLoaded, the NebulaeNativeAd concerned, which may be null. The video callbacks follow
 * playback, the rest follow render, show, click and close, and onNativeAdLoaded delivers the
 * loaded ads as a nullable list.
 */
package cn.briletia.core.listener

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.comm.util.AdError

interface NativeExpressListener: BaseListener {

    fun onVideoInit(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onVideoLoading(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onVideoReady(providerType: String, videoDuration: Long, adObject: NebulaeNativeAd?) {}

    fun onVideoStart(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onVideoPause(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onVideoComplete(providerType: String, adObject: NebulaeNativeAd?) {}

    /**
     * The error is always an AdError from com.qq.e, whatever provider type is passed.
     */
    fun onVideoError(providerType: String, error: AdError, adObject: NebulaeNativeAd?) {}

    fun onVideoCached(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onAdClicked(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onAdRenderSuccess(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onAdRenderFail(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onAdShow(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onAdClosed(providerType: String, adObject: NebulaeNativeAd?) {}

    fun onNativeAdLoaded(providerType: String, adList: List<NebulaeNativeAd>?) {}
}
