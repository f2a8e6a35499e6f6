/*
 * Builds native feed ad views from NebulaeAd data by picking one of seven layouts, inflating it
 * into a caller's container and binding text, images or a video player to it. getAdView is the
 * only public entry: getViewType maps the ad's style string and video flag to a FeedAdViewType,
 * getLayoutByType turns that into a layout resource, and fillAdContent sends the inflated view to
 * the matching fill method. Every fill method ends the same way: it registers a view with
 * NebulaeAdMonitorManager, reports render success to the listener, and wires clicks to both the
 * monitor and the listener.
 */
package cn.briletia.core.nebulae.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.core.R
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.track.NebulaeAdMonitorManager
import cn.briletia.core.nebulae.widget.cordinate.CoordinateView
import cn.briletia.core.utils.VideoUtils
import cn.briletia.core.utils.ext.gone
import cn.briletia.core.utils.ext.visible
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.component.CompleteView
import cn.briletia.core.view.video.component.PrepareView
import cn.briletia.core.view.video.player.VideoView

object FeedAdViewFactory {

    /**
     * Internal layout keys; the ad's ad_style string is matched against names that mirror these
     * constants, but a non-zero video flag overrides all of them with FEED_VIDEO.
     */
    enum class FeedAdViewType {
        LEFT_TEXT_RIGHT_IMAGE, TOP_IMAGE_BOTTOM_TEXT, LEFT_IMAGE_RIGHT_TEXT, TOP_TEXT_BOTTOM_IMAGE,
        THREE_IMAGE_DOUBLE_TEXT, HORIZONTAL_FULL_IMAGE, FEED_VIDEO
    }

    /**
     * Dispatches on the type from getViewType, so the view passed in must come from the layout
     * that getLayoutByType gives for the same type, or the findViewById calls in the fill method
     * will not find their ids.
     */
    private fun fillAdContent(view: View, type: FeedAdViewType, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        when (type) {
            FeedAdViewType.LEFT_TEXT_RIGHT_IMAGE -> {
                fillLeftTextAd(view, ad, listener, adProviderType)
            }
            FeedAdViewType.TOP_IMAGE_BOTTOM_TEXT -> {
                fillTopImageAd(view, ad, listener, adProviderType)
            }
            FeedAdViewType.THREE_IMAGE_DOUBLE_TEXT -> {
                fillThreeImageAd(view, ad, listener, adProviderType)
            }
            FeedAdViewType.HORIZONTAL_FULL_IMAGE -> {
                fillHFullImageAd(view, ad, listener, adProviderType)
            }
            FeedAdViewType.LEFT_IMAGE_RIGHT_TEXT -> {
                fillLeftImageAd(view, ad, listener, adProviderType)
            }
            FeedAdViewType.TOP_TEXT_BOTTOM_IMAGE -> {
                fillTopTextAd(view, ad, listener, adProviderType)
            }
            FeedAdViewType.FEED_VIDEO ->{
                fillVideoAd(view,ad, listener, adProviderType)
            }
        }
    }

    /**
     * Full-width image variant binds only the image and the ad tip, with no title, description or
     * source text; images load only when NebulaeAdConfig.mImageLoader is set, otherwise the
     * ImageView stays empty without error.
     */
    private fun fillHFullImageAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, view.findViewById(R.id.image), ad.imageUrl)
        // Only the exact value 1 shows the tip; 0, 2 or any other value hides it.
        if (ad.is_show_icon == 1) {
            //  显示广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        // Registration and the render callback run after the content is bound, and before any
        // click handler exists, so a click can only be reported after render success.
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        // Each callback builds a new NebulaeNativeAd wrapper, so the render and click callbacks
        // never receive the same wrapper object.
        view.setOnClickListener {
            // Touch coordinates exist only when the layout root is a CoordinateView; they are
            // written into the ad before the monitor's click call and the listener run, and other
            // root types leave the ad's points untouched.
            if (view is CoordinateView){
                ad.setPoint(view.downPoint,view.upPoint,view.downAdPoint,view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        }

    }

    /**
     * Binds a left image plus title, description and source mark, then follows the same register,
     * render and click sequence as the other image layouts.
     */
    private fun fillLeftTextAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, view.findViewById(R.id.iv_ad_left_image), ad.imageUrl)

        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark

        if (ad.is_show_icon == 1) {
            //  显示广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        view.setOnClickListener {
            if (view is CoordinateView){
                ad.setPoint(view.downPoint,view.upPoint,view.downAdPoint,view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        }
    }

    /**
     * Same bindings as fillLeftTextAd with the tip toggled before the texts; the two layouts share
     * the ids iv_ad_left_image, tv_right_title, tv_right_content and tv_ad_source.
     */
    private fun fillLeftImageAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, view.findViewById(R.id.iv_ad_left_image), ad.imageUrl)
        if (ad.is_show_icon == 1) {
            //  显示广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        view.setOnClickListener {
            if (view is CoordinateView){
                ad.setPoint(view.downPoint,view.upPoint,view.downAdPoint,view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        }

    }

    /**
     * Three-image variant reads image_urls by index, so a list shorter than three is allowed.
     */
    private fun fillThreeImageAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        view.findViewById<TextView>(R.id.tv_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_marker).text = ad.ad_source_mark

        // Resource id 0 clears each slot first, so any slot without a URL is left blank; for
        // example, two URLs fill iv_image_1 and iv_image_2 while iv_image_3 stays empty.
        view.findViewById<ImageView>(R.id.iv_image_1).setImageResource(0)
        view.findViewById<ImageView>(R.id.iv_image_2).setImageResource(0)
        view.findViewById<ImageView>(R.id.iv_image_3).setImageResource(0)
        if (ad.is_show_icon == 1) {
            //  显示广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        // getOrNull returns null past the end of the list instead of throwing, and the let block
        // is then skipped.
        ad.image_urls.getOrNull(0)?.let {
            NebulaeAdConfig.mImageLoader?.loadImage(
                view.context, view.findViewById(R.id.iv_image_1),
                it
            )
        }
        ad.image_urls.getOrNull(1)?.let {
            NebulaeAdConfig.mImageLoader?.loadImage(
                view.context, view.findViewById(R.id.iv_image_2),
                it
            )
        }
        ad.image_urls.getOrNull(2)?.let {
            NebulaeAdConfig.mImageLoader?.loadImage(
                view.context, view.findViewById(R.id.iv_image_3),
                it
            )
        }
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        view.setOnClickListener {
            if (view is CoordinateView){
                ad.setPoint(view.downPoint,view.upPoint,view.downAdPoint,view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        }
    }

    /**
     * The top-image layout is bound through the same ids as the left-image layouts, including
     * iv_ad_left_image for its picture.
     */
    private fun fillTopImageAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, view.findViewById(R.id.iv_ad_left_image), ad.imageUrl)
        if (ad.is_show_icon == 1) {
            //  显示广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        view.setOnClickListener {
            if (view is CoordinateView){
                ad.setPoint(view.downPoint,view.upPoint,view.downAdPoint,view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        }
    }

    /**
     * Identical binding code to fillTopImageAd; only the inflated layout differs.
     */
    private fun fillTopTextAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {

        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, view.findViewById(R.id.iv_ad_left_image), ad.imageUrl)
        if (ad.is_show_icon == 1) {
            //  显示广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        NebulaeAdMonitorManager.regAdView(view, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        view.setOnClickListener {
            if (view is CoordinateView){
                ad.setPoint(view.downPoint,view.upPoint,view.downAdPoint,view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(view)
            listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        }
    }

    /**
     * The video variant sets no click listener on the root view; clicks arrive only through the
     * VideoProgressListener passed to VideoUtils.play below.
     */
    private fun fillVideoAd(view: View, ad: NebulaeAd, listener: NativeExpressListener, adProviderType: String) {
        //  显示广告  标识
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).visible()
        } else {
            // 隐藏广告  标识
            view.findViewById<TextView>(R.id.tv_ad_tip).gone()
        }
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        val videoView = view.findViewById<VideoView<*>>(R.id.player)
        // Only the player view is registered with the monitor here, not the whole layout as in the
        // image variants.
        NebulaeAdMonitorManager.regAdView(videoView, ad, listener)
        listener.onAdRenderSuccess(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
        // A new controller, prepare view and complete view are built on every call. The prepare
        // view is added before the controller is attached to the player, and its thumb image is
        // loaded from ad.image_url.
        val controller = StandardVideoController(view.context)
        val prepareView = PrepareView(view.context)
        controller.addControlComponent(prepareView)
        videoView.setVideoController(controller)
        NebulaeAdConfig.mImageLoader?.loadImage(view.context, prepareView.findViewById(R.id.thumb), ad.image_url)
        controller.addControlComponent(CompleteView(view.context))
        // Playback is started at once from the bound ad; the trailing flag and progress callbacks
        // are interpreted by VideoUtils.
        VideoUtils.play(view.context, videoView, controller, ad, object : VideoUtils.VideoProgressListener {
            // The listener hears every click, but the monitor is called only while the player
            // reports isPlaying, so a tap on the cover before playback or after completion reaches
            // the listener alone.
            override fun onAdClick() {
                listener.onAdClicked(adProviderType, NebulaeNativeAd(advertising = ad, adProviderType = adProviderType))
                if (videoView.isPlaying)
                    NebulaeAdMonitorManager.onAdClick(videoView) // 只有 开始播放 才能 做 监测
            }

            // Skip events are accepted and ignored.
            override fun onSkipAd() {
            }
        }, true
        )
    }

    /**
     * Expression when over the enum, so the compiler rejects this function if a new FeedAdViewType
     * constant is added without a layout.
     */
    private fun getLayoutByType(type: FeedAdViewType): Int = when (type) {
        FeedAdViewType.LEFT_TEXT_RIGHT_IMAGE -> {
            R.layout.item_view_nebulae_feed_left_text_right_image
        }
        FeedAdViewType.THREE_IMAGE_DOUBLE_TEXT -> {
            R.layout.item_view_nebulae_feed_text_three_image
        }
        FeedAdViewType.LEFT_IMAGE_RIGHT_TEXT -> {
            R.layout.item_view_nebulae_feed_left_image_right_text
        }
        FeedAdViewType.TOP_TEXT_BOTTOM_IMAGE -> {
            R.layout.item_view_nebulae_feed_top_text_botton_image
        }
        FeedAdViewType.TOP_IMAGE_BOTTOM_TEXT -> {
            R.layout.item_view_nebulae_feed_top_image_botton_text
        }
        FeedAdViewType.HORIZONTAL_FULL_IMAGE -> {
            R.layout.item_view_nebulae_feed_horizontal_image
        }
        FeedAdViewType.FEED_VIDEO ->{
            R.layout.item_view_nebulae_feed_video
        }
    }

    /**
     * Inflating with a null parent means the layout_ attributes on the XML root are not applied;
     * the container's default layout params take effect when getAdView adds the view.
     */
    private fun getViewByType(inflater: LayoutInflater, type: FeedAdViewType): View {
        return inflater.inflate(getLayoutByType(type), null, false)
    }

    /**
     * Style names are compared as exact strings, and the video flag is checked in every branch:
     * any value other than 0 gives FEED_VIDEO. For example, style "THREE_IMAGE_DOUBLE_TEXT" with
     * is_video_ad 1 gives FEED_VIDEO, and an unrecognized style with is_video_ad 0 gives
     * HORIZONTAL_FULL_IMAGE.
     */
    private fun getViewType(ad: NebulaeAd): FeedAdViewType {
        return when (ad.ad_style) {
            "LEFT_TEXT_RIGHT_IMAGE" -> {
                if (ad.is_video_ad == 0) FeedAdViewType.LEFT_TEXT_RIGHT_IMAGE else FeedAdViewType.FEED_VIDEO
            }
            "THREE_IMAGE_DOUBLE_TEXT" -> {
                if (ad.is_video_ad == 0) FeedAdViewType.THREE_IMAGE_DOUBLE_TEXT else FeedAdViewType.FEED_VIDEO
            }
            "TOP_IMAGE_BOTTOM_TEXT" -> {
                if (ad.is_video_ad == 0) FeedAdViewType.TOP_IMAGE_BOTTOM_TEXT else FeedAdViewType.FEED_VIDEO
            }
            "HORIZONTAL_FULL_IMAGE" -> {
                if (ad.is_video_ad == 0) FeedAdViewType.HORIZONTAL_FULL_IMAGE else FeedAdViewType.FEED_VIDEO
            }
            "LEFT_IMAGE_RIGHT_TEXT" -> {
                if (ad.is_video_ad == 0) FeedAdViewType.LEFT_IMAGE_RIGHT_TEXT else FeedAdViewType.FEED_VIDEO
            }
            "TOP_TEXT_BOTTOM_IMAGE" -> {
                if (ad.is_video_ad == 0) FeedAdViewType.TOP_TEXT_BOTTOM_IMAGE else FeedAdViewType.FEED_VIDEO
            }
            else -> {
                // unknown style: fall back to the full-width image layout
                if (ad.is_video_ad == 0) FeedAdViewType.HORIZONTAL_FULL_IMAGE else FeedAdViewType.FEED_VIDEO
            }
        }
    }

    /**
     * Entry point. It picks a layout from the ad's style and video flag, inflates it, attaches it
     * to the container, fills it and returns it. The view reports to the listener and provider
     * type passed here.
     */
    fun getAdView(container: ViewGroup, ad: NebulaeAd, adProviderType: String, listener: NativeExpressListener ) : View {
        // Type selection happens once, and the same value drives both the inflated layout and the
        // fill method, which keeps the ids and the layout in step.
        val viewType = getViewType(ad)
        val inflater = LayoutInflater.from(container.context)
        val adView = getViewByType(inflater, viewType)
        // The view is added to the container before it is filled, so it is already attached when
        // it is registered with the monitor and the render callback fires; callers must not add
        // the returned view again.
        container.addView(adView)
        fillAdContent(adView, viewType, ad, listener, adProviderType)
        return adView
    }

}
