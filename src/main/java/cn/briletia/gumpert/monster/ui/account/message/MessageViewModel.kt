package cn.briletia.gumpert.monster.ui.account.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.account.login.AccountRepository
import app.core.lib.common.android.utils.appendAll
import app.android.utils.preference.PreferenceHelper

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.Message

class MessageViewModel : BaseViewModel() {

    private val mutableMessages = MutableLiveData<ArrayList<Message>>(arrayListOf())
    private val messages: LiveData<ArrayList<Message>> = mutableMessages
    fun getMessageLiveData() = messages

    /**
     * Page 1 replaces the list and records the view time; any other page appends. Every call posts
     * a start state first, then gives a success or failed state for the same page.
     */
    fun loadMessages(page: Int) {
        _refreshState.postValue(RefreshState.loadingStateFor(page))
        launch("getMessageList") {
            when (val result = AccountRepository.getMessageGroups(page)) {
                is APIResult.Success -> {
                    // An empty page means there is nothing more to load.
                    val isEmpty = result.data.messages.size == 0
                    if (page == 1) {
                        mutableMessages.postValue(result.data.messages)
                        // Remember when the first page was last viewed, in seconds.
                        PreferenceHelper.save(
                            BaseApplication.CONTEXT,
                            lastViewTimeKey,
                            System.currentTimeMillis() / 1000L
                        )
                    } else {
                        // Appends to the current value of the live data rather than replacing it.
                        mutableMessages.appendAll(result.data.messages)
                    }
                    // Set, not posted, on the main thread: of two posts in a row only the last
                    // would arrive, and the success state would be lost.
                    _refreshState.value = RefreshState.successStateFor(page)
                    // Set after the success state so the layout first finishes loading, then
                    // marks the end of data; an empty first page gives both.
                    if (isEmpty) {
                        _refreshState.value = RefreshState.NO_MORE_DATA
                    }
                }
                else -> {
                    _refreshState.postValue(RefreshState.failedStateFor(page))
                }
            }
        }
    }

    companion object {
        const val lastViewTimeKey = "PREF_LAST_MESSAGE_VIEW_TIME"
    }

}
