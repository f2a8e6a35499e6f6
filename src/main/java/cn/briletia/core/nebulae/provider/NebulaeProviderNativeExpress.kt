/*
 * Fetches native-express ads and hands the whole list to callbackNativeExpressLoaded, unlike the
 * interstitial and splash layers, which keep only the first ad. An empty list is reported as a
 * failure. The listener is stored in a companion field, so all instances share one listener and
 * each call replaces it. Ownership of an ad object is decided only by whether it is a NebulaeAd.
 */
package cn.briletia.core.nebulae.provider

import android.app.Activity
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.utils.Dog
import cn.briletia.core.utils.ext.logd

/**
 *  自身广告的原生模板类
 */

abstract class NebulaeProviderNativeExpress : NebulaeProviderInter() {
    /**
     * Because the interstitial layer's mListener is private, mListener here refers to the
     * companion field.
     */
    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, aliasId: String, adCount: Int, listener: NativeExpressListener) {
        //初始化监听
        mListener = listener

        callbackNativeExpressStartRequest(adProviderType, alias, listener)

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
                    listener.onAdFailed(adProviderType, "返的广告数据为空")
                    return@getNebulaeAd
                }

                callbackNativeExpressLoaded(adProviderType, alias, listener, ads)
            }
        )
    }

    /**
     * Releases nothing; these ads hold no resources at this level.
     */
    override fun destroyNativeExpressAd(adObject: Any) {

    }

    /**
     * Any object that is not a NebulaeAd returns false and is logged as an error.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean {
        val result = adObject is NebulaeAd
        if (!result) Dog.e("当前广告不是NebulaAd类型广告")
        return result
    }

    companion object {

        /**
         * One field for the whole class. With two requests in flight it points to the later
         * listener.
         */
        var mListener: NativeExpressListener? = null
    }
}
