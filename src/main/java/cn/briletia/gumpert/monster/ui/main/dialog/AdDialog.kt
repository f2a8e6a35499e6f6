/*
 * Shows a translucent, dimmed dialog holding a looping carousel of ads that the caller passes in
 * through setData. When the view is created, the content container slides in from the top and the
 * carousel is built from whatever list is stored at that moment, so setData has to come first.
 * Closing, by the close button or by tapping an ad, plays a slide-out animation and hands this
 * dialog to DialogDismissListener instead of closing at once. When the dialog is dismissed, the
 * listener set through setOnDismissListener is told after the fragment's own handling.
 */
package cn.briletia.gumpert.monster.ui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R

import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import app.core.base.ad.track.trackClick
import app.core.base.ad.track.trackImpression
import app.image.loadUrl
import app.ad.dialog.DialogDismissListener

class AdDialog : DialogFragment(), View.OnClickListener {

    /**
     * Assigned in initBannerView, so it can only be used after onViewCreated.
     */
    private lateinit var mBannerViewPager: BannerViewPager<SatelLinkAd>

    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Starts empty; setData swaps in the caller's list itself, without copying it.
     */
    private var mSatelLinkAds = arrayListOf<SatelLinkAd>()

    private fun initBannerView() {
        mBannerViewPager = requireView().findViewById(R.id.banner_view_pager)
        mBannerViewPager.run {
            setCanLoop(true)
            setAutoPlay(false)
            setIndicatorStyle(4)
            adapter = BannerViewAdapter()
            create()
            // The pager gets the list stored at this moment; nothing calls refreshData again, so a
            // later setData does not change the shown ads.
            refreshData(mSatelLinkAds)
        }
    }

    /**
     * Does not call the base dismiss; closing is left to DialogDismissListener once the slide-out
     * animation has started, and the view must exist when this runs.
     */
    override fun dismiss() {
        val anim = AnimationUtils.loadAnimation(BaseApplication.CONTEXT, R.anim.slide_out_to_top)
        anim.setAnimationListener(DialogDismissListener(this))
        view!!.findViewById<RelativeLayout>(R.id.content_container).startAnimation(anim)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params: WindowManager.LayoutParams = dialog.window!!.attributes
        params.dimAmount = 0.8f
        dialog.window!!.attributes = params
        // Touches outside the window do not close it; the close button and ad taps go through the
        // animated dismiss.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_ad, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismiss handling, and only if a listener was set.
        mOnDismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        val anim = AnimationUtils.loadAnimation(BaseApplication.CONTEXT, R.anim.slide_in_from_top)
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(anim)
        // Built after the slide-in starts, from the ads stored by setData.
        initBannerView()
    }

    fun setData(ads: ArrayList<SatelLinkAd>) {
        mSatelLinkAds = ads
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        mOnDismissListener = listener
    }

    inner class BannerViewAdapter : BaseBannerAdapter<SatelLinkAd>() {

        override fun bindData(holder: BaseViewHolder<SatelLinkAd>, data: SatelLinkAd, position: Int, pageSize: Int) {
            holder.bindData(data, position, pageSize)
        }

        override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<SatelLinkAd> {
            return BannerViewHolder(itemView)
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_view_event_dialog
        }

    }

    inner class BannerViewHolder(itemView: View) : BaseViewHolder<SatelLinkAd>(itemView) {

        override fun bindData(satelLinkAd: SatelLinkAd, position: Int, pageSize: Int) {
            val bannerImage = itemView.findViewById<CoordinateImageView>(R.id.banner_image)
            val adTip = itemView.findViewById<ImageView>(R.id.iv_ad_tip)
            bannerImage.trackImpression(satelLinkAd)
            val icon = satelLinkAd.getImageUrl()
            // Only a value of 1 shows the ad marker; any other value hides it and it takes no
            // space.
            if(satelLinkAd.is_show_icon==1) adTip.visibility = View.VISIBLE else adTip.visibility = View.GONE
            bannerImage.loadUrl(icon)
            bannerImage.setOnClickListener {
                // The touch-down and release points are stored on the ad before trackClick runs,
                // then the dialog closes through the animated dismiss.
                satelLinkAd.setPoint(bannerImage.getDownPoint(), bannerImage.getUpPoint())
                bannerImage.trackClick()
                dismiss()
            }
        }
    }
}
