/*
 * Handles a click on an ad. It reports the click, then routes by ad type to a download handler, a
 * deep link launch or a URL opened through SatelLinkManager's web view callback, and it tells an
 * optional callback which kind was clicked. A deep link that is empty, fails to parse or finds no
 * activity is reported as failed and falls back to the ad's URL.
 */
package cn.briletia.gumpert.advertisment.track

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdType
import cn.briletia.gumpert.common.utils.StringUtils

import ad.satel.report.AdShowTracker

object SatelLinkAdClickHelper {

    /**
     * 统一处理广告点击的逻辑（跳转、埋点等），同时提供回调传递广告点击类型
     * @param context Context
     * @param ad 广告数据
     * @param callback 可选，提供广告点击类型的回调
     */
    @JvmOverloads
    @JvmStatic
    fun handleClickWithCallback(context: Context, ad: SatelLinkAd?, callback: SatelLinkAdClickCallBack? = null) {
        // A null ad ends the call before any click is reported.
        val target = ad ?: return
        AdShowTracker.reportClick(target)
        // An ad_type other than these three gets only the click report and no callback.
        when (target.ad_type) {
            SatelLinkAdType.DOWNLOAD.value -> {
                AdShowTracker.INSTANCE.handleDownloadClick(context, target.url, target)
                callback?.onDownloadAdClicked()
            }
            SatelLinkAdType.DEEPLINK.value ->{
                callback?.onDeepLinkAdClicked()
                openDeepLink(context, target)
            }
            SatelLinkAdType.PIC.value ->{
                callback?.onNormalAdClicked()
                openUrl(target)
            }
        }
    }

    private fun fallbackToUrl(ad: SatelLinkAd) {
        AdShowTracker.INSTANCE.reportDeeplinkFailed(ad, 2)
        openUrl(ad)
    }

    private fun openDeepLink(context: Context, ad: SatelLinkAd) {
        if(StringUtils.isBlank(ad.deeplink_url)){
            openUrl(ad)
            return
        }
        // A blank deep link skips the failure report and goes straight to the URL.
        val deepLinkData = AdShowTracker.INSTANCE.fillPositionParams(ad.deeplink_url, ad.downPoint, ad.upPoint)
        if (!TextUtils.isEmpty(deepLinkData)) {
            try {
                val data = Intent.parseUri(deepLinkData, 0)
                data.addCategory(Intent.CATEGORY_BROWSABLE)
                // Adding the browsable category and clearing component and selector keep the
                // parsed URI from targeting a specific component.
                data.component = null
                data.selector = null
                if (data.resolveActivity(SatelLinkManager.context.packageManager) != null) {
                    // NEW_TASK is needed because the activity is started from
                    // SatelLinkManager.context, which may not be an Activity, rather than from the
                    // passed context.
                    data.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    SatelLinkManager.context.startActivity(data)
                    //跳转成功
                    AdShowTracker.INSTANCE.reportDeeplink(ad)
                } else {
                    fallbackToUrl(ad)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                fallbackToUrl(ad)
            }
        } else {
            fallbackToUrl(ad)
        }
    }

    private fun openUrl(ad: SatelLinkAd) {
        if(StringUtils.isBlank(ad.url)){
            return
        }
        val url = AdShowTracker.INSTANCE.fillPositionParams(ad.url, ad.downPoint, ad.upPoint)
        // This helper opens nothing itself, and a blank URL is dropped without any report.
        SatelLinkManager.webViewJumpCallback(url, ad.isSatelLinkAd())
    }

    interface SatelLinkAdClickCallBack {
        fun onDownloadAdClicked()

        fun onDeepLinkAdClicked()

        fun onNormalAdClicked()
    }
}
