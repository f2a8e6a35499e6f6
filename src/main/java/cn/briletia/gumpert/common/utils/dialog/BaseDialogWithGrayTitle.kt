/*
 * Builds a dialog frame with a gray title, inflates the subclass layout from getLayout into the
 * frame's content stub during onCreate, and then calls initElements. Tapping the close icon calls
 * cancel, which then calls the onCloseBtnClick hook. show fixes the width at 80% of screen width.
 * It measures the whole frame and caps the height only when the content is taller than the limit.
 * mContainer is assigned in onCreate, and Dialog.show runs onCreate first, so show can measure it.
 */
package cn.briletia.gumpert.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.time.ScreenUtil
import app.lib.core.common.utils.ext.DisplayUtil
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.base.BaseApplication
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

abstract class BaseDialogWithGrayTitle @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.BaseDialog
) :
    Dialog(context, themeResId) {


    lateinit var mContainer: View

    abstract fun getLayout(): Int

    /**
     * Every cancel path reaches onCloseBtnClick after the base cancel, including the close icon
     * and the back key on a cancelable dialog.
     */
    override fun cancel() {
        super.cancel()
        onCloseBtnClick()
    }

    fun hideCloseBtn() {
        findViewById<ImageView>(R.id.close)!!.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContainer = View.inflate(context, R.layout.dialog_base_with_gray_title, null)
        setContentView(mContainer)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            cancel()
        }
        findViewById<ViewStub>(R.id.content_stub).apply {
            layoutResource = getLayout()
            inflate()
        }
        initElements()
    }

    fun setTitle(title: String?) {
        findViewById<TextView?>(R.id.tv_dialog_title)?.apply {
            text = title
        }
    }

    override fun show() {
        super.show()

        window?.apply {
            attributes = window!!.attributes.apply {
                width = DialogSizes.dialogWidth()
                // Short content keeps WRAP_CONTENT, so the window shrinks to fit rather than
                // always taking the cap.
                height = if (contentExceedsMaxHeight()) {
                    DialogSizes.dialogMaxHeight()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    private fun contentExceedsMaxHeight(): Boolean {
        mContainer.measure(
            View.MeasureSpec.makeMeasureSpec(DialogSizes.dialogWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(context), View.MeasureSpec.AT_MOST)
        )
        // Measured at the exact dialog width, with screen height as the upper bound.
        return mContainer.measuredHeight > DialogSizes.dialogMaxHeight()
    }

    open fun initElements() {

    }

    open fun onCloseBtnClick() {

    }

    companion object DialogSizes {
        fun dialogWidth() = (DisplayUtil.getScreenWidth(BaseApplication.CONTEXT) * 0.8).roundToInt()
        /**
         * The cap is taken from screen width: a 1080 px wide screen gives 756 px.
         */
        fun dialogMaxHeight() = (DisplayUtil.getScreenWidth(BaseApplication.CONTEXT) * 0.7).roundToInt()
    }

}
