/*
 * Fetches data for the main page's token, search and event-ad dialogs and publishes the results
 * through read-only LiveData for MainPageDialogDelegate. Each request calls
 * MainPageDialogQueue.beginDialogGroup before launching its coroutine and endDialogGroup after its
 * result is posted. This keeps the queue bracketed around every pending network call.
 */
package cn.briletia.gumpert.monster.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ad.satel.SatelLinkAdRepository
import cn.briletia.gumpert.monster.consts.satellink.SatelLinkPositions
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.monster.model.beans.TokenInfo
import cn.briletia.gumpert.monster.ui.main.dialog.MainPageDialogQueue
import app.account.login.AppRepository
import app.location.LocationHelper

class MainPageDialogsViewModel : BaseViewModel() {

    private val tokenInfoData = MutableLiveData<TokenInfo>()
    val tokenInfoLive: LiveData<TokenInfo> = tokenInfoData

    private val searchResultData = MutableLiveData<APIResult<KeyWordSearchResult>>()
    val searchResultLive: LiveData<APIResult<KeyWordSearchResult>> = searchResultData


    private val adGroupData = MutableLiveData<SatelLinkAdGroup>()

    val adGroupLive: LiveData<SatelLinkAdGroup> = adGroupData

    fun requestTokenInfo(token: String) {
        MainPageDialogQueue.beginDialogGroup()
        launch("requestTokenInfo") {
            // Falls back to city id 1 when no current city is known.
            val cityId = LocationHelper.currentCity()?.id ?: 1
            val response = AppRepository.fetchToken(cityId, token)
            // Only a successful response that carries popup_info is posted, so failures produce no
            // token dialog.
            if (response is APIResult.Success && response.data.popup_info != null)
                tokenInfoData.postValue(response.data.popup_info!!)
            MainPageDialogQueue.endDialogGroup()
        }
    }

    fun requestSearchInfo(type: Int, token: String) {
        MainPageDialogQueue.beginDialogGroup()
        launch("requestSearchInfo") {
            val response = AppRepository.searchKeyWords(type, token)
            // The whole APIResult is posted, including errors, because the delegate checks the
            // error status to decide on a fallback.
            searchResultData.postValue(response)
            MainPageDialogQueue.endDialogGroup()
        }
    }

    // 首页弹窗广告位
    fun requestEventAd() {
        // Only a successful ad response is posted; an empty group is still posted, and the
        // delegate filters it out.
        MainPageDialogQueue.beginDialogGroup()
        launch("requestEventAd") {
            val response = SatelLinkAdRepository.loadAdGroups(SatelLinkPositions.EVENT_DIALOG.name)
            if (response is APIResult.Success)
                adGroupData.postValue(response.data)
            MainPageDialogQueue.endDialogGroup()
        }
    }
}
