/*
 * Builds a looping, auto-playing ad carousel inside a caller's container and binds each page by
 * the ad's style. getAdView inflates the banner layout, sets up the pager, installs an
 * AdBannerAdapter that carries the caller's listener and provider type, adds the view and reports
 * the load. The adapter maps each ad's ad_style to a view type, picks a layout from that type and
 * hands binding to one of two fill methods. Each fill method either hands an H5 ad to
 * NebulaeAdHelper or shows the native views, loads the image, registers the page with the monitor
 * and wires the close and click callbacks.
 */
package cn.briletia.core.nebulae.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.core.R
import cn.briletia.core.bannerview.BannerViewPager
import cn.briletia.core.bannerview.BaseBannerAdapter
import cn.briletia.core.bannerview.BaseViewHolder
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.provider.NebulaeProvider
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.nebulae.track.NebulaeAdMonitorManager
import cn.briletia.core.nebulae.widget.CoordinateImageView
import cn.briletia.core.nebulae.widget.cordinate.CoordinateView
import cn.briletia.core.utils.ext.gone
import cn.briletia.core.utils.ext.visible

import java.util.ArrayList

/**
 * Singleton: each banner's adapter holds that banner's listener and adProviderType, so pages bound
 * at any time report to the caller that created their banner.
 */
object BannerAdViewFactory {
    /**
     * 创建广告
     */
    fun getAdView(
        container: ViewGroup,
        ads: ArrayList<NebulaeAd>,
        adProviderType: String,
        listener: BannerListener
    ): View {
        // Inflated with attachToRoot false, so the view joins the container only through the
        // explicit addView below.
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.item_view_nebulae_banner, container, false)
        // Replaces whatever params inflation produced.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // All pager settings and the adapter are applied before create(), and the ads are handed
        // over only after it.
        val bannerView = view.findViewById<BannerViewPager<NebulaeAd>>(R.id.bannerView)
        bannerView.setCanLoop(true)
        bannerView.setAutoPlay(true)
        bannerView.setIndicatorGravity(4)
        bannerView.setIndicatorSliderRadius(10)
        bannerView.setIndicatorStyle(0)
        bannerView.setIndicatorSlideMode(4)
        // The interval is read from the shared NebulaeProvider.Banner setting when the banner is
        // built, so every banner created at the same time uses the same value.
        bannerView.setInterval(NebulaeProvider.Banner.slideIntervalTime)
        bannerView.setIndicatorMargin(0, 0, 5, 2)
        bannerView.setAdapter(AdBannerAdapter(listener, adProviderType))
        bannerView.create()
        bannerView.refreshData(ads)
        container.addView(view)
        // Reported as soon as the view is added, whether the list holds one ad or none.
        listener.onAdLoaded(adProviderType)
        return view
    }

    /**
     * Keeps one banner's listener and provider type, so callbacks from its pages reach the caller
     * that created that banner.
     */
    class AdBannerAdapter(
        private val listener: BannerListener,
        private val adProviderType: String
    ) : BaseBannerAdapter<NebulaeAd>() {
        /**
         * getViewType only returns 1 or 2. Type 1 uses the image-and-double-text layout, and 2
         * uses the horizontal image layout; the else branch also gives the horizontal layout.
         */
        override fun getLayoutId(viewType: Int): Int {
            return when(viewType) {
                1 -> {
                    R.layout.item_view_nabulae_banner_image_doucle_text
                }
                2 -> {
                    R.layout.item_view_nebulae_banner_horizontal_iamge
                }
                else -> {
                    R.layout.item_view_nebulae_banner_horizontal_iamge
                }
            }
        }

        override fun getViewType(position: Int): Int {
            // Any other style, including an unset one, falls back to 1. For example,
            // "BANNER_HORIZONTAL_IMAGE" gives 2, while "VIDEO" gives 1.
            return when(mList[position].ad_style) {
                "SQUARE_IMAGE_DOUBLE_TEXT" -> 1
                "BANNER_HORIZONTAL_IMAGE" -> 2
                else -> 1
            }
        }

        override fun bindData(holder: BaseViewHolder<NebulaeAd>, data: NebulaeAd, position: Int, pageSize: Int) {
            // The type is recomputed from the same position, so the filler always matches the
            // inflated layout. Because only 1 or 2 can come back, every page gets filled.
            when(getViewType(position)) {
                1 -> { fillImageDoubleTextAd(holder.itemView, data, listener, adProviderType) }
                2 -> { fillImageHorizontalAd(holder.itemView, data, listener, adProviderType) }
            }
        }
    }

    /**
     * 填充左右结构图文的轮播广告
     * @param view Banner根视图
     * @param ad 广告对象
     * @param listener 该Banner调用方的监听
     * @param adProviderType 该Banner的广告供应商类型
     */
    private fun fillImageDoubleTextAd(view: View, ad: NebulaeAd, listener: BannerListener, adProviderType: String) {
        // H5 ads return early, so this method sends no expose, close or click callback for them.
        // Only the listener is passed to initH5Ad.
        if (ad.ad_type == NebulaeAdType.H5_SOURCE.value) {
            val webView = view.findViewById<FrameLayout>(R.id.webview_container)
            NebulaeAdHelper.initH5Ad(webView, ad, listener)
            view.findViewById<ImageView>(R.id.con_content).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_ad_left_image).visibility = View.GONE
            webView.visibility = View.VISIBLE
            return
        }

        // The tip shows only when is_show_icon is exactly 1; any other value hides it.
        if (ad.is_show_icon == 1) {
            view.findViewById<View>(R.id.tv_ad_tip).visible()
        } else {
            view.findViewById<View>(R.id.tv_ad_tip).gone()
        }
        // A recycled page may have shown an H5 ad: bring back what that path hid.
        view.findViewById<View>(R.id.con_content).visible()
        view.findViewById<View>(R.id.iv_ad_left_image).visible()
        view.findViewById<View>(R.id.webview_container).gone()
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, view.findViewById<CoordinateImageView>(R.id.iv_ad_left_image), ad.imageUrl)

        // This runs on every bind, so a page that is rebound registers again and sends onAdExpose
        // again. Exposure is therefore counted per bind, not once per ad.
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdExpose(adProviderType)
        // The close listener is replaced on each bind. It only reports the provider type and does
        // not remove the banner itself.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            listener.onAdClose(adProviderType)
        }
        view.setOnClickListener {
            // Touch points are stored on the ad only when the root view is a CoordinateView;
            // otherwise the ad keeps any points it already had. They are set before the monitor is
            // told of the click.
            if (view is CoordinateView) {
                ad.setPoint(
                    view.downPoint,
                    view.upPoint,
                    view.downAdPoint,
                    view.upAdPoint
                )
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType)
        }
    }

    /**
     * 填充横向广告
     * @param view Banner根视图
     * @param ad 广告对象
     * @param listener 该Banner调用方的监听
     * @param adProviderType 该Banner的广告供应商类型
     */
    private fun fillImageHorizontalAd(view: View, ad: NebulaeAd, listener: BannerListener, adProviderType: String) {
        // Unlike the double-text H5 path, this one also hides the close button. The native path
        // below makes it visible again.
        if (ad.ad_type == NebulaeAdType.H5_SOURCE.value) {
            val webView = view.findViewById<FrameLayout>(R.id.webview_container)
            NebulaeAdHelper.initH5Ad(webView, ad, listener)
            view.findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            webView.visibility = View.VISIBLE
            return
        }

        if (ad.is_show_icon == 1) {
            view.findViewById<View>(R.id.tv_ad_tip).visible()
        } else {
            view.findViewById<View>(R.id.tv_ad_tip).gone()
        }
        // A recycled page may have shown an H5 ad: bring back what that path hid.
        view.findViewById<View>(R.id.iv_image).visible()
        view.findViewById<View>(R.id.iv_close).visible()
        view.findViewById<View>(R.id.webview_container).gone()
        // As in the double text layout, with no image loader configured the image is left empty.
        NebulaeAdConfig.mImageLoader?.loadImage(
            view.context,
            view.findViewById<ImageView>(R.id.iv_image),
            ad.imageUrl
        )
        // As in the double-text layout, this registers the page and reports exposure on every
        // bind.
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdExpose(adProviderType)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            listener.onAdClose(adProviderType)
        }
        view.setOnClickListener {
            if (view is CoordinateView) {
                ad.setPoint(
                    view.downPoint,
                    view.upPoint,
                    view.downAdPoint,
                    view.upAdPoint
                )
            }
            // The click reaches the monitor before the caller's listener is notified.
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType)
        }
    }
}
