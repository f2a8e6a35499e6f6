/*
 * A dialog with a gray title bar, a message, up to two buttons and an optional custom view, plus a
 * builder that fills it. Each setter stores its value in a field and also writes it into the views
 * when they already exist. initElements later applies every stored field to the layout, so values
 * set both before and after the layout exists appear. Button clicks call the stored listener and
 * then dismiss, while the close button only reports to the cancel listener.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.common.utils.dialog.BaseDialogWithGrayTitle

/**
 * desc   : 各情况弹窗管理
 */
class CustomDialog : BaseDialogWithGrayTitle, View.OnClickListener {
    private var title: String? = null
    private var message: CharSequence? = null
    /**
     * A value of 0 leaves the layout's text size as it is. initElements applies only a positive
     * value.
     */
    private var messageSize: Int = 0
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null
    private var cancelListener: DialogInterface.OnClickListener? = null
    private var customView: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * 支持到外部自定义view
     */
    private fun bindCustomView() {
        // The panel is found only once the layout is set. Before that, initElements calls this
        // method again to attach the stored view.
        if (findViewById<View>(R.id.customPanel) != null) {
            if (customView != null) {
                (findViewById<View>(R.id.customPanel) as FrameLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.container_content) as FrameLayout).visibility = View.GONE
                val custom = customView
                // A view that carries its own layout parameters keeps them. Otherwise it is sized
                // to fill the panel.
                if (custom!!.getLayoutParams() != null) {
                    (findViewById<View>(R.id.customPanel) as FrameLayout)
                        .addView(custom)
                } else {
                    (findViewById<View>(R.id.customPanel) as FrameLayout)
                        .addView(
                            custom, FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                }
            } else {
                (findViewById<View>(R.id.customPanel) as FrameLayout).visibility = View.GONE
            }
        }
    }

    fun setDialogTitle(title: String?) {
        this.title = title
        // The title is also handed to the base dialog, so it shows even after initElements has
        // run.
        setTitle(title)
    }

    fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener?) {
        positiveText = text
        positiveListener = listener
        // Before the layout exists this lookup is null, and bindButtons applies the stored text
        // later.
        if (findViewById<View>(R.id.dl_button_positive) != null) {
            (findViewById<View>(R.id.dl_button_positive) as Button).text = text
        }
    }


    override fun getLayout(): Int {
        return R.layout.dialog_alert_with_gray_title
    }

    override fun initElements() {
        super.initElements()
        // The title is applied again because it may have been stored before the layout existed.
        if (StringUtils.isNotEmpty(title)) setTitle(title)
        // A null or empty message hides the message view entirely.
        if (TextUtils.isEmpty(message)) {
            findViewById<View>(R.id.dl_message).visibility = View.GONE
        } else {
            if (messageSize > 0) {
                (findViewById<View>(R.id.dl_message) as TextView).textSize =
                    messageSize.toFloat()
            }
            (findViewById<View>(R.id.dl_message) as TextView).text = message
        }
        // Buttons and the custom panel are bound last, using whatever values the setters stored.
        bindButtons()
        bindCustomView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dl_button_positive -> {
                if (positiveListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    positiveListener!!.onClick(this, DialogInterface.BUTTON_POSITIVE)
                }
                dismiss()
            }
            R.id.dl_button_negative -> {
                if (negativeListener != null) {
                    negativeListener!!.onClick(this, DialogInterface.BUTTON_NEGATIVE)
                }
                dismiss()
            }
        }
    }

    /**
     * Only the cancel listener is told, and it is given BUTTON_NEGATIVE. Unlike the two buttons,
     * this method does not call dismiss itself.
     */
    override fun onCloseBtnClick() {
        if (cancelListener != null) {
            cancelListener!!.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        // The view is made visible again in case initElements hid it for an earlier empty message.
        if (findViewById<View>(R.id.dl_message) != null) {
            (findViewById<View>(R.id.dl_message) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.dl_message) as TextView).text = this.message
        }
    }

    /**
     * The dialog itself handles clicks for both buttons. A button with null or empty text is
     * hidden, so setting only the positive button's text shows a single button.
     */
    private fun bindButtons() {
        (findViewById<View>(R.id.dl_button_positive) as Button).setOnClickListener(this)
        if (TextUtils.isEmpty(positiveText)) {
            findViewById<View>(R.id.dl_button_positive).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.dl_button_positive) as Button).text = positiveText
            (findViewById<View>(R.id.dl_button_positive) as Button)
                .visibility = View.VISIBLE
        }
        (findViewById<View>(R.id.dl_button_negative) as Button).setOnClickListener(this)
        if (TextUtils.isEmpty(negativeText)) {
            findViewById<View>(R.id.dl_button_negative).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.dl_button_negative) as Button).text = negativeText
            (findViewById<View>(R.id.dl_button_negative) as Button).visibility = View.VISIBLE
        }
    }

    fun setMessageWithSize(message: CharSequence?, size: Int) {
        this.message = message
        this.messageSize = size
        // Unlike initElements, this applies the size whatever its value. The builder calls this
        // method only for a positive size.
        if (findViewById<View>(R.id.dl_message) != null) {
            (findViewById<View>(R.id.dl_message) as TextView).textSize =
                messageSize.toFloat()
            (findViewById<View>(R.id.dl_message) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.dl_message) as TextView).text = this.message
        }
    }

    // Setter
    fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?) {
        negativeText = text
        negativeListener = listener
        if (findViewById<View>(R.id.dl_button_negative) != null) {
            (findViewById<View>(R.id.dl_button_negative) as Button).text = text
        }
    }

    fun setCancelListener(listener: DialogInterface.OnClickListener?) {
        cancelListener = listener
    }

    /**
     * The view is bound right away as well. If the layout does not exist yet, the lookup fails and
     * initElements binds the view later.
     */
    fun setCustomView(customView: View?) {
        this.customView = customView
        bindCustomView()
    }

    /**
     * Fields start with an empty title and message, non-empty button texts from a string resource,
     * and messageSize -1, which create() treats as no size.
     */
    class CustomDialogBuilder(private val mContext: Context) {
        private var title: String = ""
        private var message: CharSequence = ""
        private var messageSize: Int = -1
        private var positiveText = mContext.getString(R.string.dialog_positive_btn)
        private var negativeText = mContext.getString(R.string.dialog_positive_btn)
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null
        private var cancelListener: DialogInterface.OnClickListener? = null
        private var customView: View? = null

        fun setTitle(title: String): CustomDialogBuilder {
            this.title = title
            return this
        }

        fun setNegativeButton(
            text: String,
            listener: DialogInterface.OnClickListener?
        ): CustomDialogBuilder {
            // The text goes to positiveText. create() pairs positiveText with negativeListener on
            // the dialog's positive button, so what is set here ends up on that button.
            this.positiveText = text
            this.negativeListener = listener
            return this
        }

        fun setMessage(message: CharSequence): CustomDialogBuilder {
            this.message = message
            return this
        }

        fun setMessageWithSize(
            message: String,
            size: Int
        ): CustomDialogBuilder {
            this.message = message
            this.messageSize = size
            return this
        }

        fun show() {
            val dialog = create()
            // Nothing is shown for a finishing activity, and the dialog already created is simply
            // dropped.
            if (mContext is Activity && mContext.isFinishing) {
                return
            }
            dialog.show()
        }

        fun setPositiveButton(
            text: String,
            listener: DialogInterface.OnClickListener?
        ): CustomDialogBuilder {
            // This mirrors setNegativeButton: the text and listener set here end up on the
            // dialog's negative button.
            this.negativeText = text
            this.positiveListener = listener
            return this
        }

        fun setCancelListener(listener: DialogInterface.OnClickListener?): CustomDialogBuilder {
            this.cancelListener = listener
            return this
        }

        fun setCustomView(view: View): CustomDialogBuilder {
            this.customView = view
            return this
        }

        fun setCustomViewLayout(layoutId: Int): CustomDialogBuilder {
            // The view is inflated with no parent, so it has no layout parameters and
            // bindCustomView sizes it to fill the panel.
            this.customView = View.inflate(mContext, layoutId, null)
            return this
        }

        /**
         * For example, builder.setNegativeButton("去授权", l) followed by create() gives a positive
         * button labelled 去授权 that calls l. The message goes through setMessageWithSize only for a
         * positive size, otherwise through setMessage. The custom view is bound last.
         */
        fun create(): CustomDialog {
            val dialog = CustomDialog(mContext)
            dialog.setDialogTitle(title)
            if (messageSize > 0) {
                dialog.setMessageWithSize(message, messageSize)
            } else {
                dialog.setMessage(message)
            }
            dialog.setPositiveButton(positiveText, negativeListener)
            dialog.setNegativeButton(negativeText, positiveListener)
            dialog.setCancelListener(cancelListener)
            dialog.setCustomView(customView)
            return dialog
        }
    }
}
