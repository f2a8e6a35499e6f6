/*
 * Loads and shows a banner built from repository ads. loadBannerAd drops any previous view,
 * empties the container, reports the start, then asks NebulaeRepository for ads for aliasId. An
 * empty list is reported as a failure. Otherwise BannerAdViewFactory builds the view with a
 * wrapping listener that passes loaded, clicked, exposed and closed events to the base callback
 * helpers. The view is kept in adView until showBannerAd attaches it, so loading must happen
 * before showing.
 */
package cn.briletia.core.nebulae.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.nebulae.view.BannerAdViewFactory
import cn.briletia.core.utils.ext.logd

/**
 *  自身广告的banner类
 */
abstract class NebulaeProviderBanner : BaseAdProvider() {


    /**
     * Holds the last view built by the factory; it stays null until the repository callback
     * succeeds, and showBannerAd does nothing while it is null.
     */
    private var adView: View? = null
    override fun destroyBannerAd() {
        adView = null
    }

    override fun loadBannerAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, container: ViewGroup, listener: BannerListener) {
        // Clears the old view first, so an empty or failed reload cannot leave a stale banner for
        // showBannerAd to attach.
        destroyBannerAd()
        container.removeAllViews()
        callbackBannerStartRequest(adProviderType, alias, listener)
        //请求广告数据
        NebulaeRepository.getNebulaeAd(
            aliasId,
            adProviderType,
            listener,
            callBack = { ads ->
                //判断返回数据是否为空
                if (ads.isEmpty()) {
                    //返回数据失败
                    logd("返的广告数据为空")
                    // An empty result goes straight to the caller's listener, not through a
                    // callback helper, and adView stays null.
                    listener.onAdFailed(adProviderType, "返的广告数据为空")
                    return@getNebulaeAd
                }

                //构建bannerView
                adView = BannerAdViewFactory.getAdView(container, ads, adProviderType, object : BannerListener {

                    // Uses the outer adProviderType, not the providerType the view passes in, and
                    // goes through the base helper so alias bookkeeping happens with the report.
                    override fun onAdLoaded(providerType: String) {
                        super.onAdLoaded(providerType)
                        callbackBannerLoaded(adProviderType, alias, listener)
                    }

                    override fun onAdClicked(providerType: String) {
                        super.onAdClicked(providerType)
                        callbackBannerClicked(adProviderType, listener)
                    }


                    override fun onAdExpose(providerType: String) {
                        super.onAdExpose(providerType)
                        callbackBannerExpose(adProviderType, listener)
                    }

                    // Empties the container before reporting, so the closed banner disappears even
                    // if the caller ignores the callback.
                    override fun onAdClose(providerType: String) {
                        super.onAdClose(providerType)
                        container.removeAllViews()
                        callbackBannerClosed(adProviderType, listener)
                    }

                    // This and the overrides below only call the interface defaults, so install,
                    // download, request and failure events from the view never reach the caller's
                    // listener.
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

                    override fun onAdStartRequest(providerType: String) {
                        super.onAdStartRequest(providerType)
                    }

                    override fun onAdFailed(providerType: String, message: String?) {
                        super.onAdFailed(providerType, message)
                    }

                    override fun onAdFailedAll(failedMsg: String?) {
                        super.onAdFailedAll(failedMsg)
                    }
                })
            }
        )
    }


    /**
     * A View can have only one parent, and addView throws if it is already attached, so the old
     * parent is emptied first; this removes every child of that parent, not just the banner.
     */
    override fun showBannerAd(container: ViewGroup) {
        adView?.let {
            //移除之前的view
            (it.parent as? ViewGroup)?.removeAllViews()
            //添加到当前的viewGroup
            container.addView(adView)
        }
    }
}
