/*
 * Loads, renders, shows and releases one CSJ express banner at a time. loadBannerAd drops any
 * earlier banner and requests one ad. It then wires the ad's interaction, dislike and download
 * events to the base class callbacks and starts rendering. The rendered view is cached in
 * mBannerView for showBannerAd to attach. destroyBannerAd clears both cached fields. It runs
 * before each load and on each failure, so a new load starts from empty state.
 */
package cn.briletia.core.cjs.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.manager.CsjSetting

import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTAppDownloadListener
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot

abstract class CsjProviderBanner : BaseAdProvider() {
    /** 穿山甲 - banner广告缓存对象 */
    private var mTTNativeExpressBannerAd: TTNtExpressObject? = null
    /**
     * Set by onRenderSuccess and null until then, so showBannerAd attaches nothing before
     * rendering succeeds.
     */
    private var mBannerView: View? = null

    override fun loadBannerAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        container: ViewGroup,
        listener: BannerListener
    ) {
        // Releases any earlier banner first, so a second load replaces the cached ad and view
        // instead of adding to them.
        destroyBannerAd()
        //step4:创建广告请求参数VfSlot
        CsjSetting.mTTAdManager.requestPermissionIfNecessary(activity)
        // Asks for one ad. Its express size comes from CsjProvider.Banner, e.g. an unset width
        // reaches the slot as 0f.
        val adSlot = VfSlot.Builder().setCodeId(id).setDownloadType(1)
            .setSupportDeepLink(CsjProvider.Banner.supportDeepLink).setAdCount(1)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setExpressViewAcceptedSize(
                CsjProvider.Banner.expressViewAcceptedSizeWidth.toFloat(),
                CsjProvider.Banner.expressViewAcceptedSizeHeight.toFloat()
            )
            .setImageAcceptedSize(640, 320)
            .build()
        //step5:请求广告
        CsjSetting.mTTAdManager.createVfNative(activity)
            .loadBnExpressVb(adSlot, object : TTVfNative.NtExpressVfListener {
                override fun onError(code: Int, message: String?) {
                    // Clears any cached state before reporting, and passes the SDK code and
                    // message straight through.
                    destroyBannerAd()
                    callbackBannerFailed(adProviderType, alias, listener, code, message)
                }

                override fun onNtExpressVnLoad(ads: MutableList<TTNtExpressObject>?) {
                    // A success with a null or empty list still counts as a failure. The code is
                    // null and nothing is cached.
                    if (ads == null || ads.isEmpty()) {
                        callbackBannerFailed(adProviderType, alias, listener, null, "请求成功，但是返回的list为空")
                        return
                    }
                    // Only the first ad is kept, which matches the count of one set in the slot.
                    mTTNativeExpressBannerAd = ads[0]
                    mTTNativeExpressBannerAd?.setExpressInteractionListener(object :
                        TTNtExpressObject.NtInteractionListener {
                        override fun onShow(view: View?, type: Int) {
                            // Exposure, click and dismiss each map directly onto a base class
                            // callback.
                            callbackBannerExpose(adProviderType, listener)
                        }

                        override fun onClicked(view: View?, type: Int) {
                            callbackBannerClicked(adProviderType, listener)
                        }

                        override fun onDismiss() {
                            callbackBannerClosed(adProviderType, listener)
                        }

                        // Loaded is reported only after rendering succeeds, not when the list
                        // arrives. The rendered view is kept first, so the showBannerAd that the
                        // loaded callback leads to can attach it.
                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            mBannerView = view
                            callbackBannerLoaded(adProviderType, alias, listener)
                        }

                        override fun onRenderFail(view: View?, msg: String?, type: Int) {
                            // On render failure, the SDK's type value is passed as the error code.
                            destroyBannerAd()
                            callbackBannerFailed(adProviderType, alias, listener, type, msg)
                        }

                    })
                    mTTNativeExpressBannerAd?.setDislikeCallback(
                        activity,
                        object : TTVfDislike.DislikeInteractionCallback {
                            // Picking a dislike reason empties the container, releases the ad and
                            // reports closed, the same callback that onDismiss uses.
                            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                                container.removeAllViews()
                                destroyBannerAd()
                                callbackBannerClosed(adProviderType, listener)
                            }

                            override fun onCancel() {

                            }

                            override fun onShow() {

                            }

                        })
                    //调用render开始渲染广告
                    mTTNativeExpressBannerAd?.render()
                    // Set after render is called. Only active, finished and installed states are
                    // forwarded, and the start callback fires on every onDownloadActive call, not
                    // once per download.
                    mTTNativeExpressBannerAd?.setDownloadListener(object : TTAppDownloadListener {
                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String?,
                            appName: String?
                        ) {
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
                        ) {
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            callbackFinishDownload(adProviderType, listener)
                        }

                        override fun onIdle() {

                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            callbackFinishInstall(adProviderType, listener)
                        }
                    })
                }
            })
    }

    /**
     * The ad object is released and its view dropped, so showBannerAd cannot attach it again.
     */
    override fun destroyBannerAd() {
        // Every step is null-safe, so calling this with nothing loaded, as the first load does,
        // changes nothing.
        mTTNativeExpressBannerAd?.destroy()
        mTTNativeExpressBannerAd = null
        mBannerView = null
    }

    override fun showBannerAd(container: ViewGroup) {
        // The container is cleared even when no view has rendered yet, which leaves it empty in
        // that case.
        container.removeAllViews()
        (mBannerView?.parent as? ViewGroup)?.let { parent ->
            parent.removeAllViews()
        }
        // The view's old parent is emptied just above, because ViewGroup.addView throws for a
        // child that already has a parent.
        mBannerView?.let { container.addView(it) }
    }
}
