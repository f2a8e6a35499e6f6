/*
 * Loads and shows full-screen video ads used as interstitials through the ad SDK, forwarding each
 * SDK event to the callback helpers inherited from the provider chain. requestInterAd clears any
 * previous ad, reports the start, builds a slot from the CsjProvider.Inter settings and asks the
 * SDK for a full-screen video. On load, the returned object is stored in mFullScreenVideoAd and
 * wired with interaction and download listeners. showInterAd needs a prior successful load; it
 * shows the stored object and then clears it, so each load allows one show.
 */
package cn.briletia.core.cjs.provider

import android.app.Activity
import cn.briletia.core.listener.InterListener
import cn.briletia.core.manager.CsjSetting
import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTAppDownloadListener
import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot

/**
 * 穿山甲
 * 插屏广告
 */
abstract class CsjProviderInter : CsjProviderBanner() {

    /**
     * Holds the ad between onFullVideoVsLoad and showInterAd; null means nothing is ready to show.
     */
    @JvmField
    var mFullScreenVideoAd: TTFullVideoObject? = null

    /**
     * 销毁插屏广告
     */
    override fun destroyInterAd() {
        // Only the reference is dropped; no SDK release method is called here.
        mFullScreenVideoAd = null
    }

    /**
     * 请求插屏广告
     * @param activity 用于请求广告
     * @param adProviderType 广告渠道来源
     * @param alias 广告位别名，会在广告回调时带回
     * @param id 广告id
     * @param listener 广告回调
     */
    override fun requestInterAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        listener: InterListener
    ) {
        // Clearing first means an ad from an earlier request cannot be shown while the new one is
        // still loading.
        destroyInterAd()
        // The start event is reported before any SDK call, so the listener sees it ahead of every
        // load result.
        callbackFullVideoStartRequest(adProviderType, alias, listener)
        CsjSetting.mTTAdManager.requestPermissionIfNecessary(activity)
        // Download type 1 and load type LOAD are fixed; deep-link support, accepted express size
        // (converted to Float) and orientation come from CsjProvider.Inter.
        val adSlot: VfSlot = VfSlot.Builder()
            .setDownloadType(1)
            .setCodeId(id)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setSupportDeepLink(CsjProvider.Inter.supportDeepLink)
            .setExpressViewAcceptedSize(
                CsjProvider.Inter.expressViewAcceptedSizeWidth.toFloat(),
                CsjProvider.Inter.expressViewAcceptedSizeHeight.toFloat()
            )
            .setOrientation(CsjProvider.Inter.orientation)
            .build()
        CsjSetting.mTTAdManager.createVfNative(activity)
            .loadFullVideoVs(
                adSlot,
                object : TTVfNative.FullScreenVideoAdListener {
                    // Errors pass the SDK code and message through, and mFullScreenVideoAd stays
                    // null because the request cleared it.
                    override fun onError(code: Int, message: String?) {
                        callbackFullVideoFailed(adProviderType, alias, listener, code, message)
                    }

                    // Only the overload that receives the video object reports caching; this one
                    // is ignored.
                    override fun onFullVideoCached() {}

                    override fun onFullVideoCached(videoObject: TTFullVideoObject?) {
                        callbackFullVideoCached(adProviderType, listener)
                    }

                    override fun onFullVideoVsLoad(fullScreenVideoAd: TTFullVideoObject?) {
                        // The object is stored before listeners are attached, so showInterAd can
                        // use it as soon as loading succeeds.
                        mFullScreenVideoAd = fullScreenVideoAd
                        mFullScreenVideoAd?.setFullScreenVideoAdInteractionListener(
                            object : TTFullVideoObject.FullVideoVsInteractionListener {
                                override fun onShow() {
                                    callbackFullVideoShow(adProviderType, listener)
                                }

                                override fun onVideoBarClick() {
                                    callbackFullVideoClicked(adProviderType, listener)
                                }

                                override fun onVideoComplete() {
                                    callbackFullVideoComplete(adProviderType, listener)
                                }

                                // Skipping produces no callback of its own.
                                override fun onSkippedVideo() {}

                                override fun onClose() {
                                    callbackFullVideoClosed(adProviderType, listener)
                                }
                            })

                        // Loaded is reported only after the interaction listener is set, so a
                        // caller that shows the ad inside this callback still gets the show, click
                        // and close events.
                        callbackFullVideoLoaded(adProviderType, alias, listener)

                        mFullScreenVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                            override fun onIdle() {}

                            override fun onDownloadActive(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String?,
                                appName: String?
                            ) {
                                // Runs for every onDownloadActive the SDK delivers, so
                                // callbackStartDownload may fire more than once per download.
                                callbackStartDownload(adProviderType, listener)
                            }

                            override fun onDownloadPaused(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String?,
                                appName: String?
                            ) {
                            }

                            override fun onDownloadFailed(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String?,
                                appName: String?
                            ) {}

                            override fun onDownloadFinished(
                                totalBytes: Long,
                                fileName: String?,
                                appName: String?
                            ) {
                                callbackFinishDownload(adProviderType, listener)
                            }

                            override fun onInstalled(fileName: String?, appName: String?) {
                                callbackFinishInstall(adProviderType, listener)
                            }
                        })
                    }
                })
    }

    /**
     * 显示插屏广告
     * @param activity 用于显示广告
     */
    override fun showInterAd(activity: Activity) {
        // When the ad exists, let yields Unit, so the elvis branch runs only when ritScenes is
        // null (plain show) or when there is no ad (its ?. call does nothing); with a scene, the
        // extra scene string is passed as null.
        CsjProvider.Inter.ritScenes?.let {
            mFullScreenVideoAd?.showFullVideoVs(activity, it, null)
        } ?: mFullScreenVideoAd?.showFullVideoVs(activity)

        // Cleared after showing, so a second showInterAd without a new request shows nothing.
        mFullScreenVideoAd = null
    }
}
