/*
 * Turns a tap on an ad into the action its ad_type names: start a download, follow a deep link,
 * open a web page, or launch a WeChat mini program. onAdClick is the only public entry. It
 * notifies the optional callback and then hands off to the private helpers. When a deep link
 * cannot be followed, it is reported with code 2 and the ad's url is opened in the web view
 * instead.
 */
package cn.briletia.core.nebulae.track

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import app.share.wechat.MiniProgramLauncher

import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.utils.StringUtils

object NebulaeAdClickHelper {

    @JvmOverloads
    @JvmStatic
    fun onAdClick(context: Context, ad: NebulaeAd?, callBack : NebulaeAdClickCallBack? = null) {
        // A null ad returns before any callback fires, and an ad_type matching no branch does
        // nothing.
        ad ?: return
        when (ad.ad_type) {
            NebulaeAdType.DOWNLOAD.value -> {
                NebulaeAdHelper.startDownLoad(context, ad.url, ad)
                // Only this branch notifies the callback after acting, once the download has been
                // started.
                callBack?.onDownloadAdClicked()
            }
            NebulaeAdType.DEEPLINK.value -> {
                callBack?.onDeepLinkAdClicked()
                toDeepLink(context, ad)
            }
            NebulaeAdType.PIC.value -> {
                callBack?.onNormalAdClicked()
                toWebActivity(context, ad)
            }
            NebulaeAdType.WEIXIN.value -> {
                callBack?.onWeiXinAdClicked()
                toLaunchApplet(context, ad)
            }
        }
    }

    private fun handleDeeplinkFailed(context: Context, ad: NebulaeAd) {
        NebulaeAdHelper.reportDeepLinkFailed(ad, 2)
        toWebActivity(context, ad)
    }

    private fun toDeepLink(context: Context, ad: NebulaeAd) {
        // A missing deeplink_url goes straight to the web page without a failure report.
        if (StringUtils.isEmpty(ad.deeplink_url)) {
            toWebActivity(context, ad)
            return
        }
        val url = NebulaeAdHelper.replaceUrlPoint(ad.deeplink_url, ad)
        if (TextUtils.isEmpty(url)) {
            handleDeeplinkFailed(context, ad)
            return
        }
        try {
            val intent = Intent.parseUri(url, 0)
            // Adding BROWSABLE and clearing component and selector means any explicit target
            // written into the URI is ignored, so only activities accepting browsable links can
            // resolve.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            if (intent.resolveActivity(NebulaeManager.getContext().packageManager) != null) {
                // This assignment replaces any flags parsed from the URI.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                NebulaeManager.getContext().startActivity(intent)
                NebulaeAdHelper.reportDeepLinkSuccess(ad)
            } else {
                handleDeeplinkFailed(context, ad)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            handleDeeplinkFailed(context, ad)
        }
    }

    private fun toLaunchApplet(context: Context, ad: NebulaeAd?) {
        // Only url is checked here, but the launch uses applet_id and applet_path.
        if (StringUtils.isEmpty(ad?.url)) return
        //跳小程序
        MiniProgramLauncher.INSTANCE.launchMiniProgram(context, ad!!.applet_id, ad.applet_path, 0)
    }

    private fun toWebActivity(context: Context, ad: NebulaeAd?) {
        if (StringUtils.isEmpty(ad?.url)) return
        val url = NebulaeAdHelper.replaceUrlPoint(ad!!.url, ad)
        NebulaeManager.getWebViewJumpLogic().invoke(context, url)
    }


    /**
     * Has one hook per handled ad type.
     */
    interface NebulaeAdClickCallBack {

        fun onDownloadAdClicked()

        fun onDeepLinkAdClicked()

        fun onWeiXinAdClicked()

        fun onNormalAdClicked()

    }
}
