/*
 * Builds a looping, auto-playing banner carousel from a list of KsNativeAd ads and reports its
 * events to a BannerListener. getAdView stores the listener and provider type in this object's
 * shared fields, inflates the banner layout and gives the pager an AdBannerAdapter and the ads.
 * Each time a page is bound, the adapter calls fillAdView, which registers that page for
 * interaction, fills its texts and images and forwards clicks, exposures and close taps through
 * the shared fields.
 */
package cn.briletia.core.ks.view

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.briletia.core.R
import cn.briletia.core.bannerview.BannerViewPager
import cn.briletia.core.bannerview.BaseBannerAdapter
import cn.briletia.core.bannerview.BaseViewHolder
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.nebulae.provider.NebulaeProvider
import cn.briletia.core.nebulae.widget.AdjustableImageView
import cn.briletia.core.nebulae.widget.CoordinateImageView
import com.kwad.sdk.api.KsNativeAd

object KsBannerAdFactory {
    /**
     * Shared by every banner this object builds, and each getAdView call replaces it, so events
     * from earlier banners go to the latest listener.
     */
    private lateinit var listener: BannerListener
    /**
     * Passed as the providerType argument of every listener callback.
     */
    private lateinit var adProviderType: String
    /**
     * Reads both lateinit fields, so it must run only after getAdView has set them; an earlier
     * call throws on the uninitialized properties.
     */
    private fun fillAdView(activity: Activity, view: View, ad: KsNativeAd) {
        ad.registerViewForInteraction(
            activity,
            view.findViewById(R.id.mix_container),
            ArrayList<View?>().apply {
                // The whole page is passed as the only clickable view, while mix_container is
                // passed separately as the container.
                add(view)
            },
            object : KsNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: KsNativeAd) {
                    listener?.onAdClicked(adProviderType)
                }

                override fun onAdShow(ad: KsNativeAd) {
                    listener?.onAdExpose(adProviderType)
                }

                override fun onDownloadTipsDialogDismiss() {
                }

                // Returns false and never calls clickListener.
                override fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener): Boolean {
                    return false
                }

                override fun onDownloadTipsDialogShow() {
                }
            })
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.adDescription
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.actionDescription
        // Only the first image is shown. An empty or missing list leaves the left image unset.
        if (!ad.imageList.isNullOrEmpty()) {
            // 显示第一张图片
            NebulaeAdConfig.mImageLoader?.loadImage(
                view.context,
                view.findViewById<CoordinateImageView>(R.id.iv_ad_left_image),
                ad.imageList!![0].imageUrl
            )
        }
        // The logo loads only when the SDK returns a non-null URL; if no image loader is
        // configured, neither image loads.
        ad.getAdSourceLogoUrl(0)?.let {
            NebulaeAdConfig.mImageLoader?.loadImage(
                view.context, view.findViewById<AdjustableImageView>(
                    R.id.iv_logo
                ), it
            )
        }
        // Only notifies the listener; nothing here removes the banner from its parent.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            listener?.onAdClose(adProviderType)
        }
        // Runs on every page bind, so while the banner loops the listener gets onAdLoaded
        // repeatedly, on top of the single call in getAdView.
        listener?.onAdLoaded(adProviderType)
    }


    fun getAdView(
        activity: Activity,
        ads: List<KsNativeAd>,
        adProviderType: String,
        listener: BannerListener
    ): View {
        // Set before the adapter binds any page, because fillAdView reads these fields.
        this.listener = listener
        this.adProviderType = adProviderType
        return LayoutInflater.from(activity).inflate(R.layout.item_view_nebulae_banner, null, false)
            .apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                findViewById<BannerViewPager<KsNativeAd>>(R.id.bannerView).apply {
                    setCanLoop(true)
                        .setAutoPlay(true)
                        .setIndicatorGravity(4)
                        .setIndicatorSliderRadius(10)
                        .setIndicatorStyle(0)
                        .setIndicatorSlideMode(4)
                        .setInterval(NebulaeProvider.Banner.slideIntervalTime)
                        .setIndicatorMargin(0, 0, 5, 2)
                        .setAdapter(AdBannerAdapter(activity))
                        .create()
                    // Each page bound from this list runs fillAdView for its ad.
                    refreshData(ads)
                }
                listener.onAdLoaded(adProviderType)
            }

    }


    /**
     * Uses one item layout for every view type and hands all binding to fillAdView with the
     * activity given at construction.
     */
    class AdBannerAdapter(val activity: Activity) : BaseBannerAdapter<KsNativeAd>() {
        override fun getLayoutId(viewType: Int): Int =
            R.layout.item_view_ks_bannner_common

        override fun bindData(
            holder: BaseViewHolder<KsNativeAd>,
            data: KsNativeAd,
            position: Int,
            pageSize: Int
        ) {
            fillAdView(activity, holder.itemView, data)
        }
    }

}
