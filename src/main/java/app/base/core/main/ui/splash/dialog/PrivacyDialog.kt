/*
 * A dialog built from dialog_privacy that cannot be cancelled. Which of its two buttons is pressed
 * decides whether the caller's dismiss listener runs.
 */
package app.base.core.main.ui.splash.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import cn.briletia.gumpert.monster.R

/**
 * The first-run privacy prompt. Back and outside taps do not close it. "Agree" dismisses it (the
 * splash screen takes any dismissal as consent); "disagree" closes the app without consent.
 */
class PrivacyDialog(private val activity: Activity) : Dialog(activity) {

    /**
     * Both flags are set in init, so they are in force before the caller shows the dialog. Only
     * the two buttons can close it.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        // A plain dismiss keeps the caller's listener, so the consent path runs.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            // Not a consent: the dismissal listener is dropped before the dialog goes away.
            setOnDismissListener(null)
            dismiss()
            // The dialog is dismissed first, so no window is left attached to the activity that is
            // finishing.
            activity.finish()
        }
    }
}
