/*
 * Shows a Nebulae native express ad in a container. Payloads that are not a NebulaeAd are logged
 * and dropped; H5 ads go to NebulaeAdHelper, and other ads get a view from FeedAdViewFactory whose
 * close button is wired here.
 */
package cn.briletia.core.nebulae.express

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.briletia.core.R
import cn.briletia.core.base.express.BaseNativeExpressView
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.provider.NebulaeProviderNativeExpress
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.nebulae.view.FeedAdViewFactory
import cn.briletia.core.utils.ext.logi
import cn.briletia.core.view.video.player.VideoView

class NativeExpressViewNebulae : BaseNativeExpressView() {
    override fun showNativeExpress(
        adProviderType: String,
        adObject: NebulaeNativeAd,
        container: ViewGroup
    ) {
        val advertising = adObject.advertising
        if(advertising !is NebulaeAd){
            logi("advertising：$advertising")
            return
        }
        // The provider's listener must already be set, since !! throws a NullPointerException when
        // it is null.
        val listener: NativeExpressListener = NebulaeProviderNativeExpress.mListener!!
        if (advertising.ad_type == NebulaeAdType.H5_SOURCE.value) {
            NebulaeAdHelper.initH5Ad(container, advertising, listener)
        } else {
            val adView: View = FeedAdViewFactory.getAdView(container, advertising, adProviderType, listener)
            // Closing reports the original adObject, not the unwrapped ad, to the listener.
            adView.findViewById<ImageView>(R.id.iv_close).setOnClickListener{
                listener.onAdClosed(adProviderType,adObject)
                // Any nonzero flag counts as a video ad, and only then is the player released.
                if(advertising.is_video_ad!=0){
                    adView.findViewById<VideoView<*>>(R.id.player).release()
                }
            }
        }
    }
}
