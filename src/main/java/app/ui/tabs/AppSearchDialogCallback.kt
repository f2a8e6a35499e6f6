/*
 * Connects an AppSearchDialog to MainPageDialogQueue: a jump closes the dialog, and dismissing it
 * resets the queue.
 */
package app.ui.tabs

import cn.briletia.gumpert.monster.ui.main.dialog.MainPageDialogQueue
import cn.briletia.gumpert.monster.widget.dialog.AppSearchDialog

/**
 * The search dialog has done its job once its link was opened; its dismissal frees the dialog
 * queue for the next main page dialog.
 */
class AppSearchDialogCallback(val dialog: AppSearchDialog) : AppSearchDialog.SearchDialogCallBack {

    override fun onDismiss() {
        MainPageDialogQueue.resetQueue()
    }

    override fun onJump(url: String) {
        dialog.dismiss()
    }
}
