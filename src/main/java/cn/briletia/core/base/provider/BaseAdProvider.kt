/*
 * Base class for provider implementations that turns each SDK's callbacks into calls on the shared
 * listener interfaces, with one group of helpers per ad format (splash, banner, full-screen video,
 * native template) plus download events. The start-request, loaded and failed helpers also write a
 * debug line tagged with the provider type and alias, while the click, show and close helpers only
 * forward. Subclasses call these from their SDK listeners. The listener always receives the
 * provider type string the subclass passed in, and the class holds no state of its own.
 */
package cn.briletia.core.base.provider

import cn.briletia.core.listener.BannerListener
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.listener.InterListener
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.utils.ext.logd

/**
 * 各广告源的基类：把各平台的回调统一转给业务监听
 */
abstract class BaseAdProvider : IAdProvider {

    /**
     * Builds the one failure text used both for the log line and for the listener; a null part
     * prints as the word null, so failedMsg(null, "请求超时") gives "错误码: null, 错误信息: 请求超时".
     */
    private fun failedMsg(code: Int?, msg: String?) = "错误码: $code, 错误信息: $msg"

    /*************************** 开屏 ***************************/
    protected fun callbackSplashStartRequest(adProviderType: String, alias: String, listener: SplashListener) {
        "$adProviderType: $alias 开始请求".logd()
        // Because nothing is stored here, the order of start, loaded or failed, then exposure,
        // click and dismiss rests entirely on the subclass calling these helpers in that order.
        listener.onAdStartRequest(adProviderType)
    }

    protected fun callbackSplashLoaded(adProviderType: String, alias: String, listener: SplashListener) {
        "$adProviderType: $alias 请求成功".logd()
        listener.onAdLoaded(adProviderType)
    }

    protected fun callbackSplashFailed(adProviderType: String, alias: String, listener: SplashListener, errorCode: Int?, errorMsg: String?) {
        "$adProviderType: $alias ${failedMsg(errorCode, errorMsg)}".logd()
        // The listener gets only the formatted text; the numeric code reaches it only inside that
        // string.
        listener.onAdFailed(adProviderType, failedMsg(errorCode, errorMsg))
    }

    /**
     * Click, exposure and dismiss events are forwarded without a log line, unlike the request
     * lifecycle helpers above.
     */
    protected fun callbackSplashClicked(adProviderType: String, listener: SplashListener) {
        listener.onAdClicked(adProviderType)
    }

    protected fun callbackSplashExposure(adProviderType: String, listener: SplashListener) {
        listener.onAdExposure(adProviderType)
    }

    protected fun callbackSplashDismiss(adProviderType: String, listener: SplashListener) {
        // Dismiss stands for every way a splash leaves the screen; the subclass decides which SDK
        // events map to it, as CsjProviderSplash does for both skip and time-over.
        listener.onAdDismissed(adProviderType)
    }

    /*************************** Banner ***************************/
    protected fun callbackBannerStartRequest(adProviderType: String, alias: String, listener: BannerListener) {
        "$adProviderType: $alias 开始请求".logd()
        listener.onAdStartRequest(adProviderType)
    }

    protected fun callbackBannerLoaded(adProviderType: String, alias: String, listener: BannerListener) {
        "$adProviderType: $alias 请求成功".logd()
        // Banner helpers mirror the splash ones but call the BannerListener methods, including
        // onAdExpose and onAdClose rather than the splash names.
        listener.onAdLoaded(adProviderType)
    }

    protected fun callbackBannerFailed(adProviderType: String, alias: String, listener: BannerListener, errorCode: Int?, errorMsg: String?) {
        "$adProviderType: $alias ${failedMsg(errorCode, errorMsg)}".logd()
        listener.onAdFailed(adProviderType, failedMsg(errorCode, errorMsg))
    }

    protected fun callbackBannerClicked(adProviderType: String, listener: BannerListener) {
        listener.onAdClicked(adProviderType)
    }

    protected fun callbackBannerExpose(adProviderType: String, listener: BannerListener) {
        listener.onAdExpose(adProviderType)
    }

    protected fun callbackBannerClosed(adProviderType: String, listener: BannerListener) {
        listener.onAdClose(adProviderType)
    }

    /*************************** 插屏(全屏视频) ***************************/
    protected fun callbackFullVideoStartRequest(adProviderType: String, alias: String, listener: InterListener) {
        "$adProviderType: $alias 开始请求".logd()
        listener.onAdStartRequest(adProviderType)
    }

    protected fun callbackFullVideoLoaded(adProviderType: String, alias: String, listener: InterListener) {
        "$adProviderType: $alias 请求成功".logd()
        listener.onAdLoaded(adProviderType)
    }

    protected fun callbackFullVideoFailed(adProviderType: String, alias: String, listener: InterListener, errorCode: Int?, errorMsg: String?) {
        "$adProviderType: $alias ${failedMsg(errorCode, errorMsg)}".logd()
        // Full-screen video failures follow the same rule as splash: the log line and the listener
        // get identical text built by failedMsg.
        listener.onAdFailed(adProviderType, failedMsg(errorCode, errorMsg))
    }

    protected fun callbackFullVideoCached(adProviderType: String, listener: InterListener) {
        // Video-cached, show, complete and closed are forwarded unlogged; which of them fire
        // depends on the subclass wiring matching SDK events.
        listener.onAdVideoCached(adProviderType)
    }

    protected fun callbackFullVideoShow(adProviderType: String, listener: InterListener) {
        listener.onAdShow(adProviderType)
    }

    protected fun callbackFullVideoClicked(adProviderType: String, listener: InterListener) {
        listener.onAdClicked(adProviderType)
    }

    protected fun callbackFullVideoComplete(adProviderType: String, listener: InterListener) {
        listener.onAdVideoComplete(adProviderType)
    }

    protected fun callbackFullVideoClosed(adProviderType: String, listener: InterListener) {
        listener.onAdClose(adProviderType)
    }

    /*************************** 原生模板 ***************************/
    protected fun callbackNativeExpressStartRequest(adProviderType: String, alias: String, listener: NativeExpressListener) {
        "$adProviderType: $alias 开始请求".logd()
        // Native template requests log the start like the other formats before notifying the
        // listener.
        listener.onAdStartRequest(adProviderType)
    }

    /**
     * 各平台返回的原始广告对象逐个包装成 NebulaeNativeAd 后回调
     */
    protected fun callbackNativeExpressLoaded(adProviderType: String, alias: String, listener: NativeExpressListener, adList: List<Any>?) {
        "$adProviderType: $alias 请求成功 ${adList?.size}".logd()
        // A null list stays null for the listener rather than becoming empty, and the log prints
        // its size as null. Each SDK object, of whatever type, is wrapped with the provider type,
        // so three raw ads become three NebulaeNativeAd values that share that type.
        listener.onNativeAdLoaded(adProviderType, adList?.map { NebulaeNativeAd(it, adProviderType) })
    }

    protected fun callbackNativeExpressFailed(adProviderType: String, alias: String, listener: NativeExpressListener, errorCode: Int?, errorMsg: String?) {
        "$adProviderType: $alias ${failedMsg(errorCode, errorMsg)}".logd()
        // Native template failures carry no ad object, unlike the per-ad events below.
        listener.onAdFailed(adProviderType, failedMsg(errorCode, errorMsg))
    }

    protected fun callbackNativeExpressClicked(adProviderType: String, adObject: NebulaeNativeAd?, listener: NativeExpressListener) {
        // Per-ad native events pass the wrapped ad through, possibly null, so a listener holding
        // several loaded ads can tell which one the event concerns.
        listener.onAdClicked(adProviderType, adObject)
    }

    protected fun callbackNativeExpressShow(adProviderType: String, adObject: NebulaeNativeAd?, listener: NativeExpressListener) {
        listener.onAdShow(adProviderType, adObject)
    }

    protected fun callbackNativeExpressClosed(adProviderType: String, adObject: NebulaeNativeAd?, listener: NativeExpressListener) {
        listener.onAdClosed(adProviderType, adObject)
    }

    protected fun callbackNativeExpressRenderSuccess(adProviderType: String, adObject: NebulaeNativeAd?, listener: NativeExpressListener) {
        // Render success and failure are reported per ad and are separate from the load result
        // reported by callbackNativeExpressLoaded.
        listener.onAdRenderSuccess(adProviderType, adObject)
    }

    protected fun callbackNativeExpressRenderFail(adProviderType: String, adObject: NebulaeNativeAd?, listener: NativeExpressListener) {
        listener.onAdRenderFail(adProviderType, adObject)
    }

    /*************************** 下载 ***************************/
    protected fun callbackStartDownload(adProviderType: String, listener: BaseListener) {
        // Download helpers take the shared BaseListener type, so any format's listener can receive
        // download and install events.
        listener.onStartDownload(adProviderType)
    }

    protected fun callbackFinishDownload(adProviderType: String, listener: BaseListener) {
        listener.onFinishDownload(adProviderType)
    }

    protected fun callbackFinishInstall(adProviderType: String, listener: BaseListener) {
        listener.onFinishInstall(adProviderType)
    }
}
