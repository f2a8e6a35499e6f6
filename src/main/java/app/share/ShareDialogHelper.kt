/*
 * Two entry points for a prepared ShareAction. showDialog forwards to show, which calls open on
 * the action.
 */
package app.share

import androidx.fragment.app.FragmentManager
import com.umeng.socialize.ShareAction

/**
 * Opens the share panel for a prepared ShareAction (ShareHelper.createShareAction). The panel is
 * the share SDK's own dialog, shown over the fragment manager's activity.
 */
object ShareDialogHelper {
    fun show(shareAction: ShareAction, fragmentManager: FragmentManager) {
        shareAction.open()
    }

    fun showDialog(shareAction: ShareAction, fragmentManager: FragmentManager) = show(shareAction, fragmentManager)
}
