package cn.briletia.gumpert.common.base

import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.time.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    //界面状态，控制Loading和ErrorView
    val _uiState: MutableLiveData<UiState> = MutableLiveData(UiState.IGNORE)
    val uiState: LiveData<UiState> = _uiState

    //刷新状态，控制列表刷新头部和加载底部
    val _refreshState: MutableLiveData<RefreshState> = MutableLiveData(RefreshState.IGNORE)
    val refreshState: LiveData<RefreshState> = _refreshState

    private val launchedJobs: ArrayMap<String, Job> = ArrayMap()

    /**
     * 由子类override，根据需要添加lifecycleOwner observe
     */
    open fun bindLifecycle(lifecycleOwner: LifecycleOwner) {

    }

    enum class UiState {
        IGNORE, IS_LOADING, IS_ERROR, IS_SUCCESS
    }

    enum class RefreshState {
        IGNORE,
        LOADING_MORE, REFRESHING,
        REFRESH_SUCCESS, REFRESH_FAILED,
        NO_MORE_DATA,
        LOAD_MORE_SUCCESS, LOAD_MORE_FAILED;

        companion object {
            /**
             * Page 1 counts as a refresh and any later page as load-more; page 0 or below also
             * maps to refresh.
             */
            fun failedStateFor(page: Int): RefreshState {
                return if (page > 1) LOAD_MORE_FAILED else REFRESH_FAILED
            }

            fun loadingStateFor(page: Int): RefreshState {
                return if (page > 1) LOADING_MORE else REFRESHING
            }

            fun successStateFor(page: Int): RefreshState {
                return if (page > 1) LOAD_MORE_SUCCESS else REFRESH_SUCCESS
            }
        }
    }

    /**
     * Launching again with a key that is still running cancels the earlier job, so only the latest
     * block per key stays active.
     */
    fun launch(key: String, block: suspend () -> Unit) {
        if (launchedJobs[key] != null) {
            AppLogger.log("ViewModelLaunch", "cancel  job  $key")
            launchedJobs[key]!!.cancel()
        }
        // The removal and the idle check run whether block completes or fails; a cancelled job
        // skips them, since the launch that cancelled it (or onCleared) owns the entry.
        val job = viewModelScope.launch {
            try {
                block()
            } finally {
                if (isActive) {
                    launchedJobs.remove(key)
                    finishRefreshIfIdle()
                }
            }
        }
        // Stored after launch returns, so a block that finished without suspending has already
        // removed its key and is not added again.
        if (!job.isCompleted) launchedJobs[key] = job
    }

    fun finishRefreshIfIdle() {
        // Only a refresh that is still REFRESHING is closed, and only after all tracked jobs have
        // finished. Checked in a later main-thread turn, once a state the finished block posted
        // has been applied, so a failure it posted is not replaced by success.
        viewModelScope.launch(Dispatchers.Main) {
            if (_refreshState.value == RefreshState.REFRESHING && launchedJobs.isEmpty()) {
                _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
            }
        }
    }

    public override fun onCleared() {
        super.onCleared()
        launchedJobs.clear()
    }
}
