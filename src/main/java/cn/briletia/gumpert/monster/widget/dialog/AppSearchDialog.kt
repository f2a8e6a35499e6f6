/*
 * Shows a modal dialog with one search result's goods details and a button that either sends the
 * user to login or opens the result's link. A caller first passes the result and a callback
 * through setData, and onViewCreated then fills the views from that result through
 * fillGoodsContent. Pressing the button runs onJumpClick, which checks the login state and hands
 * the link to dispatchJump, which picks a shopping helper or the router by supplier id. Closing
 * through dismiss turns off ClipBoardUtil and tells the callback.
 */
package cn.briletia.gumpert.monster.widget.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.account.AccountRepository
import app.android.utils.hide
import app.android.utils.show
import app.ecommerce.jd.JdECommerceHelper
import app.ecommerce.pdd.PddHelper
import app.ecommerce.taobao.TaobaoHelper
import app.image.loadUrl
import app.widget.dialog.ECommerceResultRedirect
import app.router.RouterManager
import app.share.UrlBuilder
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.ui.account.login.LoginActivity
import cn.briletia.gumpert.monster.utils.ClipBoardUtil
import cn.briletia.gumpert.monster.widget.RichText
import com.blankj.utilcode.util.LogUtils
import java.io.Serializable

class AppSearchDialog : DialogFragment() {
    /**
     * Both fields are set only by setData and read later by the view and click code, so setData
     * has to run before the view is created for any content or link to appear.
     */
    private var mSearchResult: KeyWordSearchResult? = null
    private var mCallBack: SearchDialogCallBack? = null
    /**
     * Supplier id 3 goes to TaobaoHelper, 4 to JdECommerceHelper and 5 to PddHelper, each with the
     * raw url. Any other id, for example 0, sends the url through UrlBuilder and the app router
     * instead. The 3, 4 and other branches do nothing when the fragment has no activity.
     */
    private fun dispatchJump(url: String, supplierId: Int) {
        when (supplierId) {
            3 -> activity?.apply { TaobaoHelper.openTaobao(this, url, ECommerceResultRedirect(this)) }
            4 -> activity?.apply { JdECommerceHelper.openWebPage(this, url, ECommerceResultRedirect(this)) }
            5 -> PddHelper.openPdd(url)
            else -> {
                val buildUrl = UrlBuilder.buildUrl(url)
                LogUtils.d(buildUrl)
                activity?.apply { RouterManager.route(this, buildUrl) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, so that the
        // translucent theme without a title bar applies to it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window behind is dimmed at 0.8, and taps outside the dialog do not close it.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params = dialog.window?.attributes
        params?.dimAmount = 0.8f
        dialog.window?.attributes = params
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { this@AppSearchDialog.dismiss() }
        // Assigning flags replaces every paint flag with the strike-through one, so the old price
        // is drawn crossed out.
        view.findViewById<TextView>(R.id.tv_old_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG
        // With no result or no goods_info, the image, title, coupon, rebate and price views keep
        // their layout defaults.
        mSearchResult?.goods_info?.apply {
            fillGoodsContent(this)
        }
        // The button text comes straight from the result and is null when setData was not called.
        view.findViewById<TextView>(R.id.tv_button).text = mSearchResult?.button_txt
        view.findViewById<TextView>(R.id.tv_button).setOnClickListener { onJumpClick() }

    }

    /**
     * Each optional field toggles its own view: an empty string hides the view, otherwise the text
     * or image is set and the view is shown. It calls requireView, so it is only valid once the
     * view exists, as it does when called from onViewCreated.
     */
    private fun fillGoodsContent(good: RecommendGood) {
        if (StringUtils.isNotEmpty(good.pic_url)) {
            this@AppSearchDialog.requireView().findViewById<ImageView>(R.id.iv_image).show()
            this@AppSearchDialog.requireView().findViewById<ImageView>(R.id.iv_image)
                .loadUrl(good.pic_url)
        } else {
            this@AppSearchDialog.requireView().findViewById<ImageView>(R.id.iv_image).hide()
        }
        this@AppSearchDialog.requireView().findViewById<RichText>(R.id.rtv_title).apply {
            // The title is built with an empty first argument and the supplier logo as the only
            // image entry ahead of the title text.
            setRichText(RichText.buildHtml("", listOf(good.supplier_logo), good.title))
        }
        if (good.ticket_text.isNotEmpty()) {
            this@AppSearchDialog.requireView().findViewById<TextView>(R.id.tv_coupon)
                .apply { text = good.ticket_text }.show()
        } else {
            this@AppSearchDialog.requireView().findViewById<TextView>(R.id.tv_coupon).hide()
        }
        if (good.rc_text.isNotEmpty()) {
            this@AppSearchDialog.requireView().findViewById<TextView>(R.id.tv_kick_back)
                .apply {
                    text = StringUtils.format(good.rc_text)
                }.show()
        } else {
            this@AppSearchDialog.requireView().findViewById<TextView>(R.id.tv_kick_back).hide()
        }

        // Only price_str decides whether the whole price row shows. del_price_str is still written
        // into the struck-through old price even when it is empty.
        if (good.price_str.isNotEmpty()) {
            this@AppSearchDialog.requireView().findViewById<View>(R.id.price_container).show()
            this@AppSearchDialog.requireView().findViewById<TextView>(R.id.tv_new_price)
                .text = StringUtils.format(good.price_str)
            this@AppSearchDialog.requireView().findViewById<TextView>(R.id.tv_old_price)
                .text = StringUtils.format(good.del_price_str)
        } else {
            this@AppSearchDialog.requireView().findViewById<View>(R.id.price_container).hide()
        }


    }

    /**
     * Stores the result and callback without touching any views. Call it before the dialog is
     * shown.
     */
    fun setData(
        result: KeyWordSearchResult,
        callBack: SearchDialogCallBack
    ) {
        mSearchResult = result
        mCallBack = callBack
    }

    interface SearchDialogCallBack {
        fun onDismiss()
        fun onJump(url: String)
    }

    /**
     * The base dismiss runs first, then ClipBoardUtil is disabled and onDismiss is reported. The
     * close icon reaches this path.
     */
    override fun dismiss() {
        super.dismiss()
        ClipBoardUtil.enabled = false
        mCallBack?.run { onDismiss() }
    }

    private fun onJumpClick() {
        // A result without a link makes the button do nothing.
        mSearchResult?.link?.let { url ->
            if (!AccountRepository.isLoggedIn()) {
                activity?.run {
                    val data = arrayListOf<Pair<String, Any>>()
                    this@AppSearchDialog.startActivity(
                        Intent(
                            this@run,
                            LoginActivity::class.java
                        ).apply {
                            data.forEach {
                                when (val value = it.second) {
                                    is Int -> putExtra(it.first, value)
                                    is Byte -> putExtra(it.first, value)
                                    is Char -> putExtra(it.first, value)
                                    is Short -> putExtra(it.first, value)
                                    is Boolean -> putExtra(it.first, value)
                                    is Long -> putExtra(it.first, value)
                                    is Float -> putExtra(it.first, value)
                                    is Double -> putExtra(it.first, value)
                                    is String -> putExtra(it.first, value)
                                    is CharSequence -> putExtra(it.first, value)
                                    is Parcelable -> putExtra(it.first, value)
                                    is Array<*> -> putExtra(it.first, value)
                                    is ArrayList<*> -> putExtra(it.first, value)
                                    is Serializable -> putExtra(it.first, value)
                                    is BooleanArray -> putExtra(it.first, value)
                                    is ByteArray -> putExtra(it.first, value)
                                    is ShortArray -> putExtra(it.first, value)
                                    is CharArray -> putExtra(it.first, value)
                                    is IntArray -> putExtra(it.first, value)
                                    is LongArray -> putExtra(it.first, value)
                                    is FloatArray -> putExtra(it.first, value)
                                    is DoubleArray -> putExtra(it.first, value)
                                    is Bundle -> putExtra(it.first, value)
                                    is Intent -> putExtra(it.first, value)
                                    //need add other type ,if you use
                                }
                            }
                        }
                    )
                }

            } else {
                // The link is opened first and the callback is told afterwards. This method does
                // not dismiss the dialog itself.
                dispatchJump(url, mSearchResult!!.supplier_id)
                mCallBack?.run { onJump(url) }
            }
        }

    }
}
