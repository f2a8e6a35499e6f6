/*
 * Declares what every ad provider must do for four formats: splash, interstitial, banner and
 * native express. Splash and interstitial split loading from showing, so a show call depends on an
 * earlier load. Banner and native express pair loading with destroy calls, and a native ad object
 * can be checked against the provider that made it.
 */
package cn.briletia.core.base.provider

import android.app.Activity
import android.view.ViewGroup

import cn.briletia.core.listener.BannerListener
import cn.briletia.core.listener.InterListener
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.listener.SplashListener

/**
 * Load methods take an Activity, a provider type, an alias and an ad id, and report results
 * through each format's own listener instead of return values.
 */
interface IAdProvider {
    /** 加载闪屏广告(只负责加载) */
    fun loadOnlySplashAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        listener: SplashListener
    )

    /** 展示已经加载过的闪屏广告(只负责展示) */
    fun showSplashAd(container: ViewGroup): Boolean

    /** 加载插屏广告 */
    fun requestInterAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        listener: InterListener
    )

    /** 展示加载过的插屏广告 */
    fun showInterAd(activity: Activity)

    /** 销毁插屏广告 */
    fun destroyInterAd()

    /** 加载Banner广告 */
    fun loadBannerAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        container: ViewGroup,
        listener: BannerListener
    )

    /** 展示Banner广告 */
    fun showBannerAd(container: ViewGroup)

    /** 销毁Banner 广告 */
    fun destroyBannerAd()

    /** 获取原生广告列表 */
    fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        adCount: Int,
        listener: NativeExpressListener
    )

    /** 销毁原生广告 */
    fun destroyNativeExpressAd(adObject: Any)

    /** 验证原生广告是否属于此提供方 */
    fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean
}
