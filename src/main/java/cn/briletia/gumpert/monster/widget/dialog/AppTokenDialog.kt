/*
 * Shows a full-screen translucent popup built from a TokenInfo. The caller must pass the data and
 * callback through setData before the view is created. onViewCreated then fills the layout
 * according to popup_type and hides the sections that have no data. Type 1 is a card with a
 * banner, a user header, text, prices and a button. Type 2 is a single clickable image. A click on
 * the button or the image sends info.target to the callback. dismiss() turns off
 * ClipBoardUtil.enabled and then reports onDismiss.
 */
package cn.briletia.gumpert.monster.widget.dialog

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.android.utils.gone
import app.android.utils.visible
import app.image.loadUrl
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.TokenInfo
import cn.briletia.gumpert.monster.utils.ClipBoardUtil

class AppTokenDialog : DialogFragment() {


    /**
     * onTargetClick receives TokenInfo.target from the button or the single image; onDismiss is
     * raised only from the dismiss() override below.
     */
    interface TokenDialogCallBack {
        fun onTargetClick(target: String)
        fun onDismiss()
    }

    /**
     * Both fields are set only by setData and are not written to the instance state here, so after
     * recreation they are null and no content is filled.
     */
    private var mCallBack: TokenDialogCallBack? = null
    private var mTokenInfo: TokenInfo? = null

    /**
     * 有用户信息的弹窗类型
     */
    private fun fillMixType(info: TokenInfo) {
        if (StringUtils.isNotEmpty(info.banner)) {
            requireView().findViewById<View>(R.id.iv_image).visible()
            requireView().findViewById<ImageView>(R.id.iv_image).loadUrl(info.banner)
        } else {
            requireView().findViewById<View>(R.id.iv_image).gone()
        }

        // With mid_info present, the head image is made visible only when img is non-null;
        // otherwise it keeps its layout visibility. A null txt or desc shows as an empty string.
        info.mid_info?.let {
            requireView().findViewById<View>(R.id.ll_head_container).visible()
            it.img?.let { img ->
                requireView().findViewById<View>(R.id.iv_head_image).visible()
                requireView().findViewById<ImageView>(R.id.iv_head_image).loadUrl(img)
            }
            requireView().findViewById<TextView>(R.id.tv_name).text = it.txt ?: ""
            requireView().findViewById<TextView>(R.id.tv_user_intent).text = it.desc ?: ""
        } ?: requireView().findViewById<View>(R.id.ll_head_container).gone()

        if (StringUtils.isNotEmpty(info.txt)) {
            requireView().findViewById<View>(R.id.tv_content).visible()
            requireView().findViewById<TextView>(R.id.tv_content).text = info.txt
        } else {
            requireView().findViewById<View>(R.id.tv_content).gone()
        }

        // The block shows if either price is positive, but each text is set only for its own
        // positive value. For example, with price 0 and del_price 5, tv_old_price reads "¥5" and
        // tv_new_price keeps its layout text.
        if (info.price > 0 || info.del_price > 0) {
            requireView().findViewById<View>(R.id.price_container).visible()
            if (info.price > 0) {
                requireView().findViewById<TextView>(R.id.tv_new_price).text = StringUtils.formatPrice("¥${info.price}")
            }

            if (info.del_price > 0) {
                requireView().findViewById<TextView>(R.id.tv_old_price).text = "¥${info.del_price}"
            }

        } else {
            requireView().findViewById<View>(R.id.price_container).gone()
        }
        // The button text and tips are set unconditionally in this type, even when empty.
        requireView().findViewById<TextView>(R.id.tv_button).text = info.btn_txt
        requireView().findViewById<TextView>(R.id.tv_tips).text = info.tips
        requireView().findViewById<TextView>(R.id.tv_button).setOnClickListener {
            mCallBack?.onTargetClick(info.target)
        }
    }

    /**
     * 单图片弹窗类型
     */
    private fun fillSingleImageType(info: TokenInfo) {
        // The whole mix section is hidden, and the banner is loaded with no emptiness check.
        requireView().findViewById<View>(R.id.mix_content).gone()
        requireView().findViewById<View>(R.id.iv_single_image).visible()
        requireView().findViewById<ImageView>(R.id.iv_single_image).loadUrl(info.banner)
        requireView().findViewById<CoordinateImageView>(R.id.iv_single_image)
                .setOnClickListener {
                    mCallBack?.onTargetClick(info.target)
                }
    }

    /**
     * super.dismiss() runs first, then the clipboard flag is cleared, then the callback fires. A
     * back-press cancel closes the dialog without passing through this override.
     */
    override fun dismiss() {
        super.dismiss()
        ClipBoardUtil.enabled = false
        mCallBack?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dim amount is changed on a copy of the window attributes and only applies once it is
        // assigned back. Touches outside the dialog do not close it.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params = dialog.window?.attributes
        params?.dimAmount = 0.8f
        dialog.window?.attributes = params
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_token, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // The strike-through is applied to the old price once, before either fill runs.
        requireView().findViewById<TextView>(R.id.tv_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
        mTokenInfo?.let {
            // Any popup_type other than 1 or 2 leaves the inflated layout as it is.
            when (it.popup_type) {
                //有用户信息的弹窗类型
                1 -> {
                    fillMixType(it)
                }
                //单图片弹窗类型
                2 -> {
                    fillSingleImageType(it)
                }
                else -> {
                }
            }
        }
    }

    /**
     * This must run before onViewCreated, since that is the only place the data is read.
     */
    fun setData(token: TokenInfo, callBack: TokenDialogCallBack) {
        mTokenInfo = token
        mCallBack = callBack
    }

}
