/*
 * Shows a translucent, dimmed full-screen event dialog made of one image and a close button.
 * setData must be called before the view is created, since onViewCreated fills the image only when
 * event info is present. Tapping the image passes the info's target to the click callback, and the
 * close button goes through dismiss, which calls the dismiss callback after the base dismissal.
 */
package cn.briletia.gumpert.monster.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.EventDialogInfo

import app.image.loadUrl

class AppEventDialog : DialogFragment() {
    private var mEventInfo: EventDialogInfo? = null
    /**
     * Both callbacks default to no-ops so they can be called without null checks.
     */
    private var mOnDismissCallBack: () -> Unit = {}
    private var mOnClickCallBack: (String) -> Unit = {}

    fun setData(
        dialogInfo: EventDialogInfo,
        onClickBack: (url: String) -> Unit = {},
        onDismissCallBack: () -> Unit = {}
    ) {
        mEventInfo = dialogInfo
        mOnClickCallBack = onClickBack
        mOnDismissCallBack = onDismissCallBack
    }

    override fun dismiss() {
        super.dismiss()
        mOnDismissCallBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val params = dialog.window?.attributes
        // The window may be null, so the dim amount is set only if attributes exist; 0.8 darkens
        // the screen behind.
        params?.dimAmount = 0.8f
        dialog.window?.attributes = params
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEventInfo?.let(this::fillSingleImageType)
    }

    private fun fillSingleImageType(info: EventDialogInfo) {
        requireView().findViewById<ImageView>(R.id.iv_single_image).loadUrl(info.img_url)
        // The same id loaded above as an ImageView is looked up again as a CoordinateImageView to
        // attach the click listener.
        requireView().findViewById<CoordinateImageView>(R.id.iv_single_image).setOnClickListener {
            mOnClickCallBack(info.target)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

}
