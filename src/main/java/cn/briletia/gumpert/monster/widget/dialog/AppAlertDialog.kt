/*
 * Shows a translucent, dimmed full-screen alert with a title, scrollable content and a close
 * button, created and shown through the nested Builder. Builder copies its title, content and
 * dismiss listener into a new fragment right before show. onViewCreated writes title and content
 * into the views, and they survive recreation through onSaveInstanceState and onCreate, which
 * share the same two bundle keys. Closing starts a slide-out animation whose listener receives the
 * fragment, and onDismiss calls the stored listener before the base class runs.
 */
package cn.briletia.gumpert.monster.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R

import app.widget.dialog.DismissAnimationListener

class AppAlertDialog : DialogFragment(), View.OnClickListener {

    /**
     * Title and content live in fields, saved with the instance state, so a fragment recreated by
     * the system after a config change shows them again.
     */
    private var mTitle = ""

    private var mContent = ""

    private fun setTitle(title: String) {
        mTitle = title
    }

    private fun setContent(content: String) {
        mContent = content
    }

    /**
     * Nothing is dismissed here directly: the slide-out animation gets a DismissAnimationListener
     * holding this fragment, so the actual dismissal is left to that listener. requireView throws
     * if no view is attached.
     */
    override fun dismiss() {
        val dismissAnimation = AnimationUtils.loadAnimation(BaseApplication.CONTEXT, R.anim.slide_out_to_top)
        dismissAnimation.setAnimationListener(DismissAnimationListener(this))
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(dismissAnimation)
    }

    /**
     * Every show call builds a new AppAlertDialog, so one Builder can be reused; unset values stay
     * empty strings and the listener stays null.
     */
    class Builder() {
        private var title: String = ""
        private var content: String = ""

        var dismissListener: DialogInterface.OnDismissListener? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) = apply {
            this.dismissListener = dismissListener
        }

        fun show(fragmentManager: FragmentManager, tag: String) {
            val dialog = AppAlertDialog()
            dialog.setOnDismissListener(dismissListener)
            dialog.setTitle(title)
            dialog.setContent(content)
            dialog.show(fragmentManager, tag)
        }
    }


    /**
     * Only the close image is wired to this listener, in onViewCreated; other ids are ignored.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.close) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so the values set by the Builder are kept.
        savedInstanceState?.let {
            mTitle = it.getString("title", "")
            mContent = it.getString("content", "")
        }
        // Set in onCreate because the style is read when the dialog is built afterwards in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val params = dialog.window!!.attributes
        // The attributes object is assigned back so the window applies the 0.8 dim.
        params.dimAmount = 0.8f
        dialog.window!!.attributes = params
        // Outside taps do nothing, leaving the close button as the route through the animated
        // dismiss.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.app_alert_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close = requireView().findViewById<ImageView>(R.id.close)
        close.setOnClickListener(this)

        val showAnimation = AnimationUtils.loadAnimation(BaseApplication.CONTEXT, R.anim.slide_in_from_top)
        requireView().findViewById<TextView>(R.id.tv_title).setText(mTitle)
        requireView().findViewById<TextView>(R.id.tv_content).setText(mContent)
        // Lets long content scroll inside the TextView.
        requireView().findViewById<TextView>(R.id.tv_content).setMovementMethod(ScrollingMovementMethod.getInstance())
        val layout = requireView().findViewById<RelativeLayout>(R.id.content_container)
        layout.startAnimation(showAnimation)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", mTitle)
        outState.putString("content", mContent)
    }

    private var mDismissCallback: DialogInterface.OnDismissListener? = null

    /**
     * The listener runs before the base class tears the dialog down.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mDismissCallback?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        mDismissCallback = listener
    }


}
