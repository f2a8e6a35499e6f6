/*
 * Shows one ad in a full-width, centered dialog, either as an H5 page or as a tappable image,
 * depending on the ad's type. The caller builds it with a provider type and a listener, then shows
 * it so that onCreate inflates the layout and wires the clicks. The caller then calls setData,
 * which fills views from that layout. A tap on the image copies the recorded touch points into the
 * ad, reports the click to the monitor and notifies the listener, while the close button only
 * dismisses.
 */
package cn.briletia.core.nebulae.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.core.R
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.InterListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.nebulae.track.NebulaeAdMonitorManager
import cn.briletia.core.nebulae.widget.cordinate.CoordinateView
import cn.briletia.core.utils.ext.visible

class AdDialog: Dialog, View.OnClickListener {
    private lateinit var mView: View
    private val mListener: InterListener
    private var mNebulaeAd: NebulaeAd? = null
    private val mAdProviderType: String

    override fun onClick(view: View) {
        if (view.id == R.id.close) {
            dismiss()
        }

        if (view.id == R.id.image) {
            if (view is CoordinateView) {
                // The !! requires setData to have run before any tap. The points are the ones
                // recorded for the touch that produced this click.
                mNebulaeAd!!.setPoint(view.downPoint, view.upPoint, view.downAdPoint, view.upAdPoint)
            }
            NebulaeAdMonitorManager.onAdClick(mView)
            // A click is passed to the listener as a close for this provider type, but this branch
            // leaves the dialog showing.
            mListener.onAdClose(mAdProviderType)
        }
    }

    constructor(context: Context, adProviderType: String, listener: InterListener) : super(context, R.style.DialogNoTranslucent) {
        mListener = listener
        mAdProviderType = adProviderType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = View.inflate(context, R.layout.nebulae_dialog_half_ad, null)
        setContentView(mView)
        // The back key cancels the dialog, but taps outside it do not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        val window = window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.AnimTop2Button)
        // Looked up as CoordinateImageView, which records the touch coordinates that onClick
        // copies into the ad.
        findViewById<CoordinateImageView>(R.id.image).setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
    }

    fun setData(nebulaeAd: NebulaeAd?) {
        mNebulaeAd = nebulaeAd
        // The cast throws if null was passed, so a non-null ad is required even though the
        // parameter is nullable.
        val ad = mNebulaeAd as NebulaeAd
        if (ad.ad_type == NebulaeAdType.H5_SOURCE.value) {
            findViewById<FrameLayout>(R.id.webview_container).visibility = View.VISIBLE
            val imageView = findViewById<CoordinateImageView>(R.id.image)
            imageView.visibility = View.GONE
            val container = findViewById<FrameLayout>(R.id.webview_container)
            NebulaeAdHelper.initH5Ad(container, ad, mListener)
        } else {
            // With no NebulaeAdConfig.mImageLoader set, the image is left empty.
            val imageView = findViewById<ImageView>(R.id.image)
            NebulaeAdConfig.mImageLoader?.loadImage(context, imageView, ad.imageUrl)
            // Registers the same root view that onClick later reports to NebulaeAdMonitorManager.
            NebulaeAdMonitorManager.regAdView(mView, ad, mListener)
        }

        findViewById<ImageView>(R.id.close).visible()
        findViewById<TextView>(R.id.tv_ad_tip).visible()
    }
}
