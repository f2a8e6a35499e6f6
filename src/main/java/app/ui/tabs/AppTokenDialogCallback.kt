/*
 * Connects an AppTokenDialog to the main page: a target click routes and then closes the dialog,
 * and dismissing it resets MainPageDialogQueue.
 */
package app.ui.tabs

import app.router.RouterManager
import cn.briletia.gumpert.monster.ui.main.MainPageDialogDelegate
import cn.briletia.gumpert.monster.ui.main.dialog.MainPageDialogQueue
import cn.briletia.gumpert.monster.widget.dialog.AppTokenDialog

/**
 * Routes the token's target from the main page and closes the dialog; its dismissal frees the
 * dialog queue for the next main page dialog.
 */
class AppTokenDialogCallback(
    val delegate: MainPageDialogDelegate,
    val dialog: AppTokenDialog
) : AppTokenDialog.TokenDialogCallBack {

    override fun onTargetClick(target: String) {
        // Routing uses the delegate's activity as its context, and runs before the dialog is
        // dismissed.
        RouterManager.route(delegate.activity, target)
        dialog.dismiss()
    }

    override fun onDismiss() {
        MainPageDialogQueue.resetQueue()
    }
}
