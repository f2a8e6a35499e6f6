/*
 * Fetches server-defined event dialogs for a page and shows them in an activity or fragment. Each
 * dialog is closed when a web page with a matching URL opens. Both show methods launch on the
 * host's lifecycleScope, fetch the dialog info on IO inside a flow, and show an AppEventDialog
 * through the host's FragmentManager. Every shown dialog is recorded in dialogRefs under its
 * target. The WebPageOpenEvent observer, registered when the object is first used, dismisses and
 * removes the entry whose key equals the opened URL.
 */
package app.account

import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.account.login.AppRepository
import app.router.RouterManager
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.events.WebPageOpenEvent
import cn.briletia.gumpert.monster.model.beans.AppPopupWindowPage
import cn.briletia.gumpert.monster.model.beans.EventDialogInfo
import cn.briletia.gumpert.monster.widget.dialog.AppEventDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object PopupDialogManager {

    /**
     * Weak references keep this map from holding closed dialogs in memory. A new dialog with the
     * same target replaces the earlier entry.
     */
    private val dialogRefs = ArrayMap<String, WeakReference<AppEventDialog>>()

    init {
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the object lives.
        LiveEventBus.get(WebPageOpenEvent::class.java).observeForever {
            onWebPageOpen(it)
        }
    }

    private fun onWebPageOpen(event: WebPageOpenEvent) {
        // If the dialog has already been collected, get() returns null and nothing is dismissed,
        // but the entry is still removed. dismissAllowingStateLoss also works after the host has
        // saved its state.
        dialogRefs[event.url]?.let { it.get()?.dismissAllowingStateLoss() }
        dialogRefs.remove(event.url)
    }

    fun showInActivity(activity: FragmentActivity, page: AppPopupWindowPage) {
        // lifecycleScope cancels the pending request if the host is destroyed, so no dialog is
        // shown on a dead host.
        activity.lifecycleScope.launch {
            showPopupFlow(page, activity.supportFragmentManager)
        }
    }

    fun showInFragment(fragment: Fragment, page: AppPopupWindowPage) {
        fragment.lifecycleScope.launch {
            showPopupFlow(page, fragment.childFragmentManager)
        }
    }

    private suspend fun showPopupFlow(page: AppPopupWindowPage, fm: FragmentManager) {
        flow {
            // flowOn(Dispatchers.IO) runs only this fetch on IO, while collect runs in the
            // caller's scope. A non-Success result emits nothing, so no dialog appears.
            val result = AppRepository.fetchEventDialog(page.value)
            if (result is APIResult.Success) {
                emit(result.data)
            }
        }.flowOn(Dispatchers.IO).collect { showEventDialog(fm, it) }
    }

    private fun showEventDialog(fm: FragmentManager, info: EventDialogInfo) {
        val dialog = AppEventDialog()
        dialog.setData(info, { RouterManager.route(BaseApplication.CONTEXT, it) })
        dialog.show(fm, "event_dialog")
        dialogRefs[info.target] = WeakReference(dialog)
    }

}
