/*
 * Provider for the KS SDK that implements only banners. loadBannerAd requests three native ads,
 * has KsBannerAdFactory turn them into one pager view and keeps it, and showBannerAd moves that
 * view into a container. Splash, full-screen and native template requests fail at once through the
 * base callbacks with a fixed message, and their show and destroy methods do nothing. The kept
 * view is the only state.
 */
package cn.briletia.core.ks.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.ks.view.KsBannerAdFactory
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.listener.InterListener
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.manager.KsSetting

import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene

/**
 * 快手广告源：只接了 Banner(用自渲染广告拼成轮播)，其余类型直接回调失败
 */
class KsProvider : BaseAdProvider() {

    /**
     * Null until a load returns ads; destroyBannerAd and every new load reset it.
     */
    private var mBannerView: View? = null

    private val unsupported = "快手广告源不支持该广告类型"

    override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: SplashListener) {
        callbackSplashFailed(adProviderType, alias, listener, null, unsupported)
    }

    /**
     * No splash is ever loaded, so there is never anything to show.
     */
    override fun showSplashAd(container: ViewGroup): Boolean = false

    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: InterListener) {
        callbackFullVideoFailed(adProviderType, alias, listener, null, unsupported)
    }

    override fun showInterAd(activity: Activity) {}

    override fun destroyInterAd() {}

    override fun loadBannerAd(activity: Activity, adProviderType: String, alias: String, id: String, container: ViewGroup, listener: BannerListener) {
        // Dropping the old view first keeps showBannerAd from attaching a stale banner while the
        // new request is pending.
        destroyBannerAd()
        callbackBannerStartRequest(adProviderType, alias, listener)
        val manager = KsSetting.mKsManager
        // With no manager the load fails at once with its own message, after start-request has
        // already been reported.
        if (manager == null) {
            callbackBannerFailed(adProviderType, alias, listener, null, "快手SDK未初始化")
            return
        }
        // A code id that is not a number becomes 0 instead of throwing, so "abc" still sends a
        // request with id 0; adNum asks for three ads to fill the pager.
        val scene = KsScene.Builder(id.toLongOrNull() ?: 0L).adNum(3).build()
        manager.loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
            override fun onError(code: Int, msg: String?) {
                callbackBannerFailed(adProviderType, alias, listener, code, msg)
            }

            override fun onNativeAdLoad(adList: MutableList<KsNativeAd>?) {
                // Null and empty lists are both failures, so the factory always receives at least
                // one ad.
                if (adList.isNullOrEmpty()) {
                    callbackBannerFailed(adProviderType, alias, listener, null, "请求成功，但是返回的list为空")
                    return
                }
                mBannerView = KsBannerAdFactory.getAdView(activity, adList, adProviderType, object : BannerListener {
                    // The factory reports loaded while it builds the view; only once the view is
                    // kept can the helper's showBannerAd attach it.
                    override fun onAdLoaded(providerType: String) {
                        if (mBannerView != null) callbackBannerLoaded(adProviderType, alias, listener)
                    }

                    override fun onAdExpose(providerType: String) {
                        callbackBannerExpose(adProviderType, listener)
                    }

                    override fun onAdClicked(providerType: String) {
                        callbackBannerClicked(adProviderType, listener)
                    }

                    override fun onAdClose(providerType: String) {
                        (mBannerView?.parent as? ViewGroup)?.removeView(mBannerView)
                        callbackBannerClosed(adProviderType, listener)
                    }
                })
                // Reported after the view has been stored, so a showBannerAd call made from the
                // listener finds it.
                callbackBannerLoaded(adProviderType, alias, listener)
            }
        })
    }

    override fun showBannerAd(container: ViewGroup) {
        // Without a loaded view this does nothing and leaves the container unchanged.
        val view = mBannerView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is detached from any earlier parent before the target is cleared, so afterwards
        // the banner is the container's only child.
        container.removeAllViews()
        container.addView(view)
    }

    override fun destroyBannerAd() {
        mBannerView = null
    }

    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, id: String, adCount: Int, listener: NativeExpressListener) {
        callbackNativeExpressFailed(adProviderType, alias, listener, null, unsupported)
    }

    override fun destroyNativeExpressAd(adObject: Any) {}

    /**
     * Returns false for every object, since this provider never loads native template ads.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean = false
}
