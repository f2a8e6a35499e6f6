/*
 * Wraps a subclass layout in a shared dialog frame that has a close button. onCreate sets the
 * frame, inflates the layout from getLayout into the content stub, then calls initElements, so
 * subclasses bind their views there. show sets the window width after the dialog is shown.
 */
package cn.briletia.gumpert.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import app.lib.core.common.utils.ext.DisplayUtil
import cn.briletia.gumpert.common.R
import kotlin.jvm.JvmOverloads

/**
 * 基础dialog
 *
 */
abstract class BaseDialog @JvmOverloads constructor(
    context: Context?,
    themeResId: Int = R.style.BaseDialog
) :
    Dialog(context!!, themeResId) {

    /**
     * Kept so that hideCloseBtn called before onCreate still hides the button once the frame is
     * built.
     */
    private var closeBtnHidden = false

    abstract fun getLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_base)
        setCanceledOnTouchOutside(false)
        findViewById<ImageButton>(R.id.close).setOnClickListener {
            dismiss()
            onCloseBtnClick(it)
        }
        if (closeBtnHidden) {
            findViewById<ImageButton>(R.id.close).visibility = View.GONE
        }
        val vs = findViewById<ViewStub>(R.id.content_stub)
        vs.layoutResource = getLayout()
        vs.inflate()
        initElements()
    }

    override fun show() {
        super.show()
        window?.apply {
            attributes = attributes.apply {
                // 80% of screen width, truncated: a 1080 px wide screen gives 864 px.
                width = (DisplayUtil.getScreenWidth(this@BaseDialog.context) * 0.8).toInt()
            }
        }
    }

    fun onCloseBtnClick(v: View?) {
    }

    open fun initElements() {

    }

    fun hideCloseBtn() {
        closeBtnHidden = true
        findViewById<ImageButton?>(R.id.close)?.visibility = View.GONE
    }


}
