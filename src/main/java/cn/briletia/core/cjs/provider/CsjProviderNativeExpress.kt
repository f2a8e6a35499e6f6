/*
 * Requests a batch of express-template native ads, wraps each returned object in NebulaeNativeAd
 * and forwards render, click, show, dislike and download events to the inherited callback helpers.
 * getNativeExpressAdList reports the start, stores the listener in the companion, then builds a
 * slot whose accepted size is the configured width from CsjProvider.NativeExpress with height 0f.
 * A successful load wires every ad before the whole list is reported once. destroyNativeExpressAd
 * and nativeExpressAdIsBelongTheProvider take Any and act only on TTNtExpressObject instances.
 */
package cn.briletia.core.cjs.provider

import android.app.Activity
import android.view.View
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.manager.CsjSetting
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.utils.Dog
import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTAppDownloadListener
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot

/**
 * 穿山甲
 * 原生模板广告
 */
abstract class CsjProviderNativeExpress : CsjProviderInter() {

    /**
     * Shared by all instances and overwritten by every request; as lateinit, reading it before the
     * first getNativeExpressAdList throws UninitializedPropertyAccessException.
     */
    companion object {
        // 原生广告回调
        lateinit var mListener: NativeExpressListener
    }

    override fun destroyNativeExpressAd(adObject: Any) {
        // Objects of other types are ignored without error, so callers can pass any provider's ad
        // object here.
        if (adObject !is TTNtExpressObject) return
        adObject.destroy()
    }

    /**
     * 请求原生广告
     * @param activity 上下文对象
     * @param adProviderType 广告来源
     * @param alias 广告位别名
     * @param id 广告位的id
     * @param adCount 广告数量
     * @param listener 广告回调
     */
    override fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        adCount: Int,
        listener: NativeExpressListener
        ) {

        callbackNativeExpressStartRequest(adProviderType, alias, listener)
        // Only the latest listener is kept here; the callbacks below use the captured listener
        // parameter instead, so each request still reports to its own listener.
        mListener = listener
        //step1:申请权限
        CsjSetting.mTTAdManager.requestPermissionIfNecessary(activity)

        //step2:创建广告请求参数AdSlot
        val adSlot = VfSlot.Builder()
            .setDownloadType(1)
            //广告位id
            .setCodeId(id)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setSupportDeepLink(CsjProvider.NativeExpress.supportDeepLink)
            .setAdCount(adCount)
            .setExpressViewAcceptedSize(
                CsjProvider.NativeExpress.expressViewAcceptedSizeWidth.toFloat(), 0f
            )
            .build()

        //step3:请求广告，请求结果在回调中返回。
        CsjSetting.mTTAdManager.createVfNative(activity).loadNtExpressVn(adSlot, object :
            TTVfNative.NtExpressVfListener {
            override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
                // A null or empty list is treated as a failure with a null code, so
                // callbackNativeExpressLoaded only ever receives a non-empty list.
                if (ads == null || ads.isEmpty()) {
                    callbackNativeExpressFailed(adProviderType, alias, listener, null, "请求成功，但是返回的list为空")
                    return
                }
                for (ad in ads) {
                    // One wrapper per ad, created before the listeners, so the render, click, show
                    // and close callbacks of that ad all hand the listener the same
                    // NebulaeNativeAd.
                    val nebulaeNativeAd =
                        NebulaeNativeAd(ad, adProviderType)

                    ad.setExpressInteractionListener(object : TTNtExpressObject.ExpressNtInteractionListener {
                        override fun onRenderSuccess(
                            view: View?,
                            width: Float,
                            height: Float
                        ) {
                            callbackNativeExpressRenderSuccess(adProviderType, nebulaeNativeAd, listener)
                        }

                        override fun onRenderFail(
                            view: View?,
                            msg: String?,
                            code: Int
                        ) {
                            // Render failures are reported per ad; the SDK message and code are
                            // not passed on.
                            callbackNativeExpressRenderFail(adProviderType, nebulaeNativeAd, listener)
                        }


                        override fun onClicked(
                            view: View?,
                            type: Int
                        ) {
                            callbackNativeExpressClicked(adProviderType, nebulaeNativeAd, listener)
                        }

                        override fun onShow(
                            view: View?,
                            type: Int
                        ) {
                            callbackNativeExpressShow(adProviderType, nebulaeNativeAd, listener)
                        }
                    })
                    // The dislike dialog is bound to the requesting activity; only onSelected
                    // counts as a close, while showing or cancelling the dialog reports nothing.
                    ad.setDislikeCallback(activity, object : TTVfDislike.DislikeInteractionCallback {
                        override fun onShow() {}

                        override fun onCancel() {}

                        override fun onSelected(
                            position: Int,
                            value: String?,
                            enforce: Boolean
                        ) {
                            callbackNativeExpressClosed(adProviderType, nebulaeNativeAd, listener)
                        }
                    })
                    // Download events carry only the provider type, not the wrapper, so the
                    // listener cannot tell which ad in the batch started the download.
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {}

                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String?,
                            appName: String?
                        ) {
                            // Runs for every onDownloadActive the SDK delivers, so it may fire
                            // repeatedly for one download.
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
                // Reported once, after every ad has its listeners, and with the raw SDK list
                // rather than the wrappers.
                callbackNativeExpressLoaded(adProviderType, alias, listener, ads)
            }

            override fun onError(code: Int, message: String?) {
                // Load errors pass the SDK code and message through unchanged.
                callbackNativeExpressFailed(adProviderType, alias, listener, code, message)
            }
        })
    }

    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean {
        // True only for TTNtExpressObject; any other object is logged as an error and rejected.
        val result: Boolean = adObject is TTNtExpressObject
        if(!result) Dog.e("当前广告不是TTNativeExpressAd类型广告")
        return result

    }
}
