/*
 * Loads one splash ad and renders it on demand. loadOnlySplashAd stores the alias, listener and
 * type, reports the start, fetches ads, keeps the first one and reports it loaded directly.
 * showSplashAd then chooses the rendering path by the ad's ad_type. An H5 ad goes to
 * NebulaeAdHelper with the caller's listener. Any other ad goes to SplashAdViewFactory with a
 * wrapper that passes loaded, clicked, exposure and dismiss events to the base helpers. It expects
 * a loaded ad and listener beforehand.
 */
package cn.briletia.core.nebulae.provider

import android.app.Activity
import android.view.ViewGroup
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.nebulae.view.SplashAdViewFactory
import cn.briletia.core.utils.ext.logd

/**
 * 开屏广告加载类
 */

abstract class NebulaeProviderSplash : NebulaeProviderNativeExpress() {
    /**
     * Private fields, distinct from the interstitial layer's fields and from the native-express
     * companion listener.
     */
    private var mListener: SplashListener? = null
    private var mAdProviderType: String? = null
    private var mNebulaeAd: NebulaeAd? = null
    /**
     * Stays empty until a load runs; it is only read when a rendered view reports loaded.
     */
    private var mAlias = ""

    override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: SplashListener) {
        mAlias = alias
        //添加监听
        mListener = listener
        //添加类型
        mAdProviderType = adProviderType

        callbackSplashStartRequest(adProviderType, alias, listener)


        NebulaeRepository.getNebulaeAd(
            aliasId,
            adProviderType,
            listener,
            callBack = { ads ->
                //判断返回数据是否为空
                if (ads.isEmpty()) {
                    //返回数据失败
                    logd("返的广告数据为空")
                    // An empty result leaves mNebulaeAd unchanged from any earlier load, since it
                    // is assigned only on success.
                    listener.onAdFailed(adProviderType, "返的广告数据为空")
                    return@getNebulaeAd
                }

                //默认获取第一个
                mNebulaeAd = ads[0]


                //回调加载成功
                listener.onAdLoaded(adProviderType)

            }
        )
    }

    override fun showSplashAd(container: ViewGroup): Boolean {

        // Example: an ad whose ad_type equals NebulaeAdType.H5_SOURCE.value takes the H5 branch,
        // and any other value goes to the view factory. A null ad also reaches the factory branch,
        // which requires a non-null ad.
        if (mNebulaeAd != null && mNebulaeAd!!.ad_type == NebulaeAdType.H5_SOURCE.value) {
            //H5广告代码
            NebulaeAdHelper.initH5Ad(container, mNebulaeAd!!, mListener!!)
        } else {
            //返回自身广告的开屏ADView
            SplashAdViewFactory.getAdView(container, mNebulaeAd!!, mAdProviderType!!, object : SplashListener {



                // Passes on the providerType reported by the view, not the stored mAdProviderType,
                // together with the alias saved at load time.
                override fun onAdLoaded(providerType: String) {
                    super.onAdLoaded(providerType)
                    callbackSplashLoaded(providerType, mAlias, mListener!!)
                }

                override fun onAdClicked(providerType: String) {
                    super.onAdClicked(providerType)
                    callbackSplashClicked(providerType, mListener!!)
                }

                override fun onAdExposure(providerType: String) {
                    super.onAdExposure(providerType)
                    callbackSplashExposure(providerType, mListener!!)
                }

                override fun onAdDismissed(providerType: String) {
                    super.onAdDismissed(providerType)
                    callbackSplashDismiss(providerType, mListener!!)
                }

                // This and the overrides below only call the interface defaults, so these events
                // are not passed to the caller's listener.
                override fun onAdStartRequest(providerType: String) {
                    super.onAdStartRequest(providerType)
                }

                override fun onAdFailed(providerType: String, message: String?) {
                    super.onAdFailed(providerType, message)
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    super.onAdFailedAll(failedMsg)
                }

                override fun onStartInstall(providerType: String) {
                    super.onStartInstall(providerType)
                }

                override fun onFinishInstall(providerType: String) {
                    super.onFinishInstall(providerType)
                }

                override fun onStartDownload(providerType: String) {
                    super.onStartDownload(providerType)
                }

                override fun onFinishDownload(providerType: String) {
                    super.onFinishDownload(providerType)
                }

                override fun onLeftApp(providerType: String) {
                    super.onLeftApp(providerType)
                }
            })
        }
        // Returns true on both branches, so the result does not show whether rendering succeeded.
        return true
    }


}
