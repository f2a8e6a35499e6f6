/*
 * Builds the view for one feed ad. The ad's ad_style picks one of three layouts, which is inflated
 * against the container. A matching bind method then fills in the text and images and registers
 * impression and click tracking. createAdView is the only entry point and runs these steps in that
 * order. Each click handler copies the touch points from the inflated root to the ad before
 * reporting the click, but only when that root implements CoordinateView.
 */
package cn.briletia.gumpert.advertisment.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.core.nebulae.widget.AdjustableImageView
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.advertisment.widget.cordinate.CoordinateView
import app.core.base.ad.track.trackClick
import app.core.base.ad.track.trackImpression
import app.image.loadUrl

object FeedAdViewFactory {
    /**
     * Each variant maps to exactly one layout resource in getLayoutByType and one bind method in
     * bindByType.
     */
    enum class FeedAdViewType {
        TEXT_BIG_IMAGE,
        TEXT_THREE_IMAGE,
        TEXT_LEFT_IMAGE
    }

    /**
     * Any views already in the container are removed first. The returned view is not attached to
     * the container, so the caller decides where it goes.
     */
    fun createAdView(container: ViewGroup, ad: SatelLinkAd): View {
        container.removeAllViews()
        val adViewType = resolveViewType(ad)
        val view = inflateView(LayoutInflater.from(container.context), adViewType, container)
        bindByType(view, adViewType, ad)
        return view
    }

    private fun inflateView(inflater: LayoutInflater, type: FeedAdViewType, parent: ViewGroup): View {
        // With attachToRoot false, the parent only supplies layout params and the inflated view is
        // not added to it.
        return inflater.inflate(getLayoutByType(type), parent, false)
    }

    /**
     * Any value other than 1, 2 or 3 falls back to the big-image layout, so an ad_style of 0 or 7
     * yields TEXT_BIG_IMAGE.
     */
    private fun resolveViewType(ad: SatelLinkAd): FeedAdViewType {
        return when (ad.ad_style) {
            1 -> FeedAdViewType.TEXT_BIG_IMAGE
            2 -> FeedAdViewType.TEXT_THREE_IMAGE
            3 -> FeedAdViewType.TEXT_LEFT_IMAGE
            else -> FeedAdViewType.TEXT_BIG_IMAGE
        }
    }

    private fun getLayoutByType(type: FeedAdViewType): Int {
        return when (type) {
            FeedAdViewType.TEXT_BIG_IMAGE -> R.layout.item_view_satellink_text_big_image
            FeedAdViewType.TEXT_THREE_IMAGE -> R.layout.item_view_satellink_text_three_image
            FeedAdViewType.TEXT_LEFT_IMAGE -> R.layout.item_view_satellink_text_left_image
        }
    }

    private fun bindByType(view: View, type: FeedAdViewType, ad: SatelLinkAd) {
        when (type) {
            FeedAdViewType.TEXT_BIG_IMAGE -> bindBigImageAd(view, ad)
            FeedAdViewType.TEXT_THREE_IMAGE -> bindThreeImageAd(view, ad)
            FeedAdViewType.TEXT_LEFT_IMAGE -> bindLeftImageAd(view, ad)
        }
    }

    /**
     * Loads the single image_url and sets the title and source marker. The impression is recorded
     * when the view is bound, not when it is shown.
     */
    private fun bindBigImageAd(view: View, ad: SatelLinkAd) {
        val ivAdImage = view.findViewById<AdjustableImageView>(R.id.iv_image)
        ivAdImage.loadUrl(ad.image_url)
        view.findViewById<TextView>(R.id.tv_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_marker).text = ad.ad_source_mark

        view.trackImpression(ad)
        view.setOnClickListener { v ->
            // Pass the recorded touch coordinates on with the click
            if (view is CoordinateView) {
                // setPoint runs before trackClick, so the ad already holds the latest down and up
                // points when the click is tracked.
                ad.setPoint(view.getDownPoint(), view.getUpPoint())
            }
            view.trackClick()
        }
    }

    private fun bindThreeImageAd(view: View, ad: SatelLinkAd) {
        view.findViewById<TextView>(R.id.tv_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_marker).text = ad.ad_source_mark

        val ivImage1 = view.findViewById<ImageView>(R.id.iv_image_1)
        val ivImage2 = view.findViewById<ImageView>(R.id.iv_image_2)
        val ivImage3 = view.findViewById<ImageView>(R.id.iv_image_3)

        // Clearing the slots first keeps a slot empty when image_urls has fewer than three
        // entries. getOrNull below skips missing indexes instead of throwing, so two URLs fill
        // slots 1 and 2 and leave slot 3 blank.
        ivImage1.setImageResource(0)
        ivImage2.setImageResource(0)
        ivImage3.setImageResource(0)

        ad.image_urls.getOrNull(0)?.let {
            view.findViewById<ImageView>(R.id.iv_image_1).loadUrl(it)
        }
        ad.image_urls.getOrNull(1)?.let {
            view.findViewById<ImageView>(R.id.iv_image_2).loadUrl(it)
        }
        ad.image_urls.getOrNull(2)?.let {
            view.findViewById<ImageView>(R.id.iv_image_3).loadUrl(it)
        }

        view.trackImpression(ad)
        // Same click flow as the big-image variant: copy the points if the root records them, then
        // track the click.
        view.setOnClickListener { v ->
            if (view is CoordinateView) {
                ad.setPoint(view.getDownPoint(), view.getUpPoint())
            }
            view.trackClick()
        }
    }

    /**
     * Unlike the other variants, this one also shows desc as body text next to the left-hand
     * image.
     */
    private fun bindLeftImageAd(view: View, ad: SatelLinkAd) {
        val ivAdImage = view.findViewById<CoordinateImageView>(R.id.iv_ad_left_image)
        ivAdImage.loadUrl(ad.image_url)
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark

        view.trackImpression(ad)
        view.setOnClickListener { v ->
            if (view is CoordinateView) {
                ad.setPoint(view.getDownPoint(), view.getUpPoint());
            }
            view.trackClick()
        }
    }
}
