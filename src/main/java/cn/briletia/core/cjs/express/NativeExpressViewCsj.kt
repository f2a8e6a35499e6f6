/*
 * Shows one native express ad in a container: it unwraps the provider ad, routes its video events
 * to the listener held by CsjProviderNativeExpress, renders the ad and attaches its view.
 */
package cn.briletia.core.cjs.express

import android.view.ViewGroup

import cn.briletia.core.base.express.BaseNativeExpressView
import cn.briletia.core.cjs.provider.CsjProviderNativeExpress
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

import com.bykv.vk.openvk.TTNtExpressObject
import com.qq.e.comm.util.AdError

class NativeExpressViewCsj : BaseNativeExpressView() {
    override fun showNativeExpress(
        adProviderType: String,
        adObject: NebulaeNativeAd,
        container: ViewGroup
    ) {
        val ad = adObject.advertising
        // Ads of any other type leave the container untouched, because the method returns before
        // any listener or view work.
        val expressAd = if (ad is TTNtExpressObject) ad else return
        // The listener is read at show time, so events go to whatever that field holds at this
        // moment.
        val listener: NativeExpressListener = CsjProviderNativeExpress.mListener
        expressAd.setVideoListener(object : TTNtExpressObject.ExpressVideoListener {
            override fun onVideoLoad() {
                listener.onVideoLoading(adProviderType, adObject)
            }

            override fun onVideoStartPlay() {
                listener.onVideoStart(adProviderType, adObject)
            }

            // Progress, retry and resume events are dropped; only load, start, pause, error and
            // complete reach the listener.
            override fun onProgressUpdate(current: Long, duration: Long) {

            }

            override fun onClickRetry() {

            }

            override fun onVideoPaused() {
                listener.onVideoPause(adProviderType, adObject)
            }

            override fun onVideoContinuePlay() {

            }

            override fun onVideoError(errorCode: Int, extraCode: Int) {
                // The SDK's extra code becomes the AdError message text, e.g. extraCode 3 gives
                // the message "3".
                listener.onVideoError(
                    adProviderType,
                    AdError(errorCode, "$extraCode"),
                    adObject
                )
            }

            override fun onVideoComplete() {
                listener.onVideoComplete(adProviderType, adObject)
            }
        })
        expressAd.render()
        (expressAd.expressNtView?.parent as? ViewGroup)?.let {
            it.removeAllViews()
        }
        // The view's old parent was emptied just above, because ViewGroup.addView throws for a
        // child that already has a parent.
        container.addView(expressAd.expressNtView)
    }
}
