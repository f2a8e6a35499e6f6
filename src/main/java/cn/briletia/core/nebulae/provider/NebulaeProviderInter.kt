/*
 * Loads one interstitial ad and shows it in an AdDialog. requestInterAd stores the listener and
 * provider type, reports the start, fetches ads and keeps the first one, then reports both loaded
 * and video cached. showInterAd uses those stored values, so it needs a prior requestInterAd call
 * that set the listener and type.
 */
package cn.briletia.core.nebulae.provider

import android.app.Activity
import cn.briletia.core.listener.InterListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.nebulae.widget.AdDialog
import cn.briletia.core.utils.ext.logd

/**
 * 插屏广告加载类
 */

abstract class NebulaeProviderInter : NebulaeProviderBanner() {


    /**
     * These fields are private, so the splash subclass's fields of the same names are separate
     * storage and the two formats do not share state.
     */
    private var mNebulaeAd: NebulaeAd? = null
    private var mListener: InterListener? = null
    private var mAdProviderType: String? = null

    /**
     * Clears only the ad; the listener and type stay set for showInterAd.
     */
    override fun destroyInterAd() {
        mNebulaeAd = null
    }

    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: InterListener) {
        destroyInterAd()

        //添加监听
        mListener = listener
        //添加类型
        mAdProviderType = adProviderType

        callbackFullVideoStartRequest(adProviderType, alias, listener)

        NebulaeRepository.getNebulaeAd(
            aliasId,
            adProviderType,
            listener,
            callBack = { ads ->
                //判断返回数据是否为空
                if (ads.isEmpty()) {
                    //返回数据失败
                    logd("返的广告数据为空")
                    listener.onAdFailed(adProviderType, "返的广告数据为空")
                    return@getNebulaeAd
                }

                //默认获取第一个
                mNebulaeAd = ads[0]


                //回调加载成功
                listener.onAdLoaded(adProviderType)
                listener.onAdVideoCached(adProviderType)

            }
        )
    }

    /**
     * The dialog is shown before it receives the ad, onAdShow is reported right away rather than
     * on exposure, and onAdClose fires when the dialog is dismissed by any means.
     */
    override fun showInterAd(activity: Activity) {

        val adDialog = AdDialog(activity, mAdProviderType!!, mListener!!)
        adDialog.show()
        adDialog.setData(mNebulaeAd)
        mListener!!.onAdShow(mAdProviderType!!)
        adDialog.setOnDismissListener {
            mListener!!.onAdClose(mAdProviderType!!)
        }


    }
}
