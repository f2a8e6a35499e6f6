/*
 * Fetches wallet data through WalletRepository and publishes it, with refresh progress, as
 * LiveData for the wallet screens. Each public LiveData wraps a private MutableLiveData, so only
 * this class can post values. Each load posts a starting state first. Then, inside launch, it
 * posts either the result and a success state, or only a failure state.
 */
package cn.briletia.gumpert.monster.ui.account.can

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.login.WalletRepository
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.CanInfo
import cn.briletia.gumpert.monster.model.beans.ReceiptInfo
import cn.briletia.gumpert.monster.model.beans.WithdrawalAccountInfo

class CanViewModel : BaseViewModel() {

    private val mutableCanInfo = MutableLiveData<CanInfo>()
    val canInfo: LiveData<CanInfo> = mutableCanInfo

    private val mutableReceiptInfo = MutableLiveData<ReceiptInfo>()
    val receiptInfo: LiveData<ReceiptInfo> = mutableReceiptInfo

    private val mutableWithdrawalAccountInfo = MutableLiveData<WithdrawalAccountInfo>()
    val withdrawalAccountInfo: LiveData<WithdrawalAccountInfo> = mutableWithdrawalAccountInfo

    private val mutableApiResult = MutableLiveData<APIResult<Any>>()
    val apiResult: LiveData<APIResult<Any>> = mutableApiResult

    /**
     * 加载返现基本信息
     */
    fun loadWalletInfo() {
        _refreshState.postValue(RefreshState.REFRESHING)
        // Only APIResult.Success counts as success, and every other result is treated as a
        // failure. postValue lets these updates be made from whatever thread launch runs the block
        // on.
        launch("getWalletInfo") {
            val result = WalletRepository.fetchCanInfo()
            if (result is APIResult.Success) {
                _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                mutableCanInfo.postValue(result.data)
            } else {
                _refreshState.postValue(RefreshState.REFRESH_FAILED)
            }
        }
    }

    /**
     * 加载已返现记录
     */
    fun loadReceiptRecords(page: Int) {
        // Every page request reports LOADING_MORE here; the final state comes from
        // RefreshState.successStateFor(page) or failedStateFor(page).
        _refreshState.postValue(RefreshState.LOADING_MORE)
        launch("getReceiptRecords") {
            // The page number is not stored here. The caller supplies it, and the same value picks
            // the final refresh state.
            val result = WalletRepository.loadReceiptPage(page)
            if (result is APIResult.Success) {
                mutableReceiptInfo.postValue(result.data)
                _refreshState.postValue(RefreshState.successStateFor(page))
            } else {
                _refreshState.postValue(RefreshState.failedStateFor(page))
            }
        }
    }



}
