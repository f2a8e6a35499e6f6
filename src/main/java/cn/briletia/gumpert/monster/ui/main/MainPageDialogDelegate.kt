/*
 * Turns clipboard content and server-pushed events into main-page dialogs for the hosting
 * activity, and starts an ad load shortly after it is first shown. It observes the activity
 * lifecycle: on create it subscribes to the three LiveData streams of MainPageDialogsViewModel and
 * requests the event ad, and on every resume it reads the clipboard. Clipboard tokens are sent
 * through the view model, and the results come back through those streams. Each dialog is handed
 * to MainPageDialogQueue as a lambda that shows it and returns true only while the activity is
 * resumed.
 */
package cn.briletia.gumpert.monster.ui.main

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import cn.briletia.core.helper.AdInterHelper
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.model.beans.TokenInfo
import cn.briletia.gumpert.monster.ui.main.dialog.AdDialog
import cn.briletia.gumpert.monster.ui.main.dialog.MainPageDialogQueue
import cn.briletia.gumpert.monster.utils.ClipBoardUtil
import cn.briletia.gumpert.monster.utils.ClipBoardUtil.TokenType
import cn.briletia.gumpert.monster.widget.dialog.AppSearchDialog
import cn.briletia.gumpert.monster.widget.dialog.AppTokenDialog
import app.account.AppConfigStore
import app.init.config.UrlProvider
import app.time.AppLogger
import app.ui.tabs.AppSearchDialogCallback
import app.ui.tabs.AppTokenDialogCallback
import app.ui.tabs.MainPageAdListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainPageDialogDelegate(val activity: AppCompatActivity) : LifecycleObserver {

    /**
     * Scoped to the activity's ViewModelStore, so the view model is shared with anything else in
     * this activity that asks for MainPageDialogsViewModel.
     */
    private val viewModel: MainPageDialogsViewModel by ViewModelLazy(
        MainPageDialogsViewModel::class, { activity.viewModelStore }, { activity.defaultViewModelProviderFactory }
    )

    /**
     * Holds the most recent decoded clipboard token so a failed server search can still fall back
     * to a local search dialog; each new token overwrites it.
     */
    private var pendingClipData: ClipBoardUtil.TokenDecryptResult? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // launchWhenResumed suspends while the activity is not resumed, so the one-second delay
        // and the ad load only run once the page is in front.
        activity.lifecycleScope.launchWhenResumed {
            delay(1000)
            AdInterHelper.loadAd(activity, MainPageAdListener(this@MainPageDialogDelegate))
        }
        // Observers are bound to the activity as lifecycle owner, so they stop when it is
        // destroyed and only deliver while it is at least started.
        viewModel.tokenInfoLive.observe(activity) {
            showTokenDialog(it)
        }
        viewModel.searchResultLive.observe(activity) {
            handleSearchResult(it)
        }
        viewModel.adGroupLive.observe(activity) {
            showEventAdDialog(it)
        }
        // Requested once per activity creation, not on each resume.
        viewModel.requestEventAd()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        checkClipBoard()
    }

    private fun checkClipBoard() {
        activity.lifecycleScope.launch {
            // Waits half a second before reading the clipboard, then clears it once a token is
            // decoded so the same content is not handled again on the next resume.
            delay(500)
            val clipData = ClipBoardUtil.decryptClipboard(activity)
            if (clipData != null) {
                ClipBoardUtil.clearClipboard(activity)
                ClipBoardUtil.enabled = true
                pendingClipData = clipData
                // URL tokens go through the whitelist check, SEARCH tokens build a local dialog
                // directly, and two other token types ask the server with matchedContent; any
                // other type is cleared from the clipboard but produces no dialog.
                when(clipData.type) {
                    TokenType.URL -> {
                        checkHostWhiteList(clipData)
                    }
                    TokenType.TAOBAO -> {
                        viewModel.requestSearchInfo(2,clipData.matchedContent)
                    }
                    TokenType.BRILETIA -> {
                        viewModel.requestTokenInfo(clipData.matchedContent)
                    }
                    TokenType.SEARCH -> {
                        buildSearchFromClip(clipData)
                    }
                    else -> {

                    }
                }
            }else{
                ClipBoardUtil.enabled = false
            }
        }
    }

    // Links on a whitelisted host are resolved by the server; anything else falls back to a local search dialog.
    private fun checkHostWhiteList(clip: ClipBoardUtil.TokenDecryptResult) {
        AppLogger.log("HostWhiteList", AppConfigStore.getSearchWhiteDomains().toString())
        // The check is a substring test against matchedContent, but the request sends
        // originContent with type 1, and the first matching domain ends the loop.
        AppConfigStore.getSearchWhiteDomains().forEach {
            AppLogger.log("HostWhiteList", "${clip.matchedContent}  : $it")
            if (clip.matchedContent.contains(it)) {
                viewModel.requestSearchInfo(1, clip.originContent)
                return
            }
        }
        buildSearchFromClip(clip)
    }

    private fun buildSearchFromClip(clip: ClipBoardUtil.TokenDecryptResult?) {
        // No dialog is built when there is no pending clip or when the app config turns search
        // text off.
        if (clip == null||AppConfigStore.shouldCloseSearchText()) {
            return
        }
        showSearchDialog(KeyWordSearchResult().apply {
            goods_info = RecommendGood().apply {
                title = clip.originContent
            }
            // The raw text is URI-encoded and appended to the search URL, so a clip of "red shoes"
            // adds "red%20shoes".
            link = UrlProvider.searchUrl + Uri.encode(clip.originContent)
        })
    }

    private fun handleSearchResult(result: APIResult<KeyWordSearchResult>) {
        when (result) {
            is APIResult.Success -> {
                showSearchDialog(result.data)
            }
            is APIResult.Error -> {
                // Only an error with status 1923 falls back to the local search dialog built from
                // the pending clip; other errors and non-success results show nothing.
                if(result.exception.status == 1923){
                    buildSearchFromClip(pendingClipData)
                }
            }
            else -> {
            }
        }
    }

    private fun showSearchDialog(result: KeyWordSearchResult) {
        MainPageDialogQueue.registerDialogLogic(MainPageDialogQueue.DialogType.SEARCH) {
            // Returning false tells the queue the dialog was not shown because the activity is not
            // resumed.
            if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val dialog = AppSearchDialog()
                dialog.setData(result, AppSearchDialogCallback(dialog))
                dialog.show(activity.supportFragmentManager, "search_dialog")
                return@registerDialogLogic true
            }
            return@registerDialogLogic false
        }
    }

    private fun showTokenDialog(info: TokenInfo) {
        // Token dialogs share the EVENT slot with the event ad dialog, while search results use
        // the SEARCH slot.
        MainPageDialogQueue.registerDialogLogic(MainPageDialogQueue.DialogType.EVENT) {
            if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val dialog = AppTokenDialog()
                dialog.setData(info, AppTokenDialogCallback(this, dialog))
                dialog.show(activity.supportFragmentManager, "token_dialog")
                return@registerDialogLogic true
            }
            return@registerDialogLogic false
        }
    }

    private fun showEventAdDialog(group: SatelLinkAdGroup) {
        if (!group.isEmpty()) {
            MainPageDialogQueue.registerDialogLogic(MainPageDialogQueue.DialogType.EVENT) {
                if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val dialog = AdDialog()
                    dialog.setData(group)
                    dialog.show(activity.supportFragmentManager, "EVENT_DIALOG")
                    // Dismissing the event ad dialog resets the whole dialog queue.
                    dialog.setOnDismissListener {
                        MainPageDialogQueue.resetQueue()
                    }
                    return@registerDialogLogic true
                }
                return@registerDialogLogic false
            }
        }
    }

}
