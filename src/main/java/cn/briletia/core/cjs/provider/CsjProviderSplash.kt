/*
 * Loads a CSJ splash ad without showing it, keeps the loaded object, and attaches its view to a
 * container when asked. loadOnlySplashAd clears the previous ad, builds a slot from the code id
 * and configured image size, and maps SDK load and interaction events onto the base callbacks.
 * showSplashAd only succeeds after a load has delivered a non-null ad.
 */
package cn.briletia.core.cjs.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import cn.briletia.core.listener.SplashListener
import cn.briletia.core.manager.CsjSetting

import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTSplashVfObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot

/**
 * 穿山甲
 * 开屏广告：loadOnlySplashAd 只加载，showSplashAd 把加载好的广告放进容器
 */
abstract class CsjProviderSplash : CsjProviderNativeExpress() {

    /**
     * Set only in onSplashVsLoad and cleared at the start of each load, so showSplashAd during a
     * pending request finds nothing and returns false.
     */
    private var mSplashAd: TTSplashVfObject? = null

    override fun loadOnlySplashAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        listener: SplashListener
    ) {
        // Clearing first means a failed or timed-out request leaves no older ad behind for
        // showSplashAd to display.
        mSplashAd = null
        callbackSplashStartRequest(adProviderType, alias, listener)
        // mTTAdManager is lateinit, so this line throws if CsjSetting.init has not run yet.
        CsjSetting.mTTAdManager.requestPermissionIfNecessary(activity)
        val adSlot = VfSlot.Builder()
            .setCodeId(id)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setImageAcceptedSize(
                CsjProvider.Splash.imageAcceptedSizeWidth,
                CsjProvider.Splash.imageAcceptedSizeHeight
            )
            .build()
        // maxFetchDelay from CsjProvider.Splash is narrowed from Long to Int and passed as the
        // SDK's fetch timeout.
        CsjSetting.mTTAdManager.createVfNative(activity).loadSplashVs(adSlot, object : TTVfNative.SplashScreenVfListener {
            override fun onError(code: Int, message: String?) {
                callbackSplashFailed(adProviderType, alias, listener, code, message)
            }

            override fun onTimeout() {
                // A timeout carries no code, so the listener receives code null with the timeout
                // message.
                callbackSplashFailed(adProviderType, alias, listener, null, "请求超时")
            }

            override fun onSplashVsLoad(ad: TTSplashVfObject?) {
                // A success callback without an ad is reported as a failure, so loaded is reported
                // only when an ad has been stored.
                if (ad == null) {
                    callbackSplashFailed(adProviderType, alias, listener, null, "请求成功，但是返回的广告为null")
                    return
                }
                mSplashAd = ad
                // The interaction listener is attached before loaded is reported, so a caller that
                // shows the ad from inside onAdLoaded already has its events wired.
                ad.setSplashInteractionListener(object : TTSplashVfObject.SplashInteractionListener {
                    override fun onClicked(view: View?, type: Int) {
                        callbackSplashClicked(adProviderType, listener)
                    }

                    override fun onShow(view: View?, type: Int) {
                        callbackSplashExposure(adProviderType, listener)
                    }

                    // Skip and time-over both become dismiss; the listener cannot tell them apart.
                    override fun onSkip() {
                        callbackSplashDismiss(adProviderType, listener)
                    }

                    override fun onTimeOver() {
                        callbackSplashDismiss(adProviderType, listener)
                    }
                })
                callbackSplashLoaded(adProviderType, alias, listener)
            }
        }, CsjProvider.Splash.maxFetchDelay.toInt())
    }

    override fun showSplashAd(container: ViewGroup): Boolean {
        // Returns false when no ad is loaded or the loaded ad has no view.
        val splashView = mSplashAd?.splashView ?: return false
        container.removeAllViews()
        (splashView.parent as? ViewGroup)?.removeView(splashView)
        container.addView(splashView)
        return true
    }
}
