/*
 * Loads the mine page's data through MineRepository and publishes it as LiveData: a page
 * configuration and a page of recommended goods. refreshMinePageData marks the shared refresh
 * state as refreshing, then starts both loads in their own launch blocks. Only the recommendations
 * load moves that state on, to success or failure for the given page; a failed config load only
 * shows a toast.
 */
package cn.briletia.gumpert.monster.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.android.core.common.utils.ext.showToast
import app.account.login.MineRepository
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.MinePageConfig
import cn.briletia.gumpert.monster.model.beans.RecommendGood

class MineViewModel : BaseViewModel() {

    private val minePageConfigData = MutableLiveData<MinePageConfig>()
    val minePageConfig: LiveData<MinePageConfig> = minePageConfigData

    private val recommendGoodsData = MutableLiveData<ArrayList<RecommendGood>>()
    val recommendGoods: LiveData<ArrayList<RecommendGood>> = recommendGoodsData

    /**
     * Public and mutable so other code can post to it; nothing in this class writes it.
     */
    val satelLinkAdData: MutableLiveData<SatelLinkAd> = MutableLiveData()

    fun refreshMinePageData(page :Int){
        _refreshState.postValue(RefreshState.REFRESHING)
        launch("refreshMinePageData"){
            loadMinePageConfig()
            loadRecommendGoods(page)
        }
    }

    fun loadMinePageConfig() {
        launch("refreshMinePageConfig") {
            when (val result = MineRepository.fetchMinePageConfig()) {
                is APIResult.Success -> {
                    minePageConfigData.postValue(result.data)
                }
                is APIResult.Error -> showToast(
                    BaseApplication.CONTEXT,
                    result.exception.msg
                )
            }
        }
    }

    fun loadRecommendGoods(page: Int) {
        launch("loadRecommendGoods") {
            when (val result = MineRepository.fetchMineRecommends(page)) {
                is APIResult.Success -> {
                    recommendGoodsData.postValue(result.data.goods)
                    // postValue lets these updates come from the launched block and still reach
                    // observers on the main thread.
                    _refreshState.postValue(RefreshState.successStateFor(page))

                }
                else -> {
                    // Any non-Success result ends in the failed state for this page, and no toast
                    // is shown here, unlike the config load.
                    _refreshState.postValue(RefreshState.failedStateFor(page))
                }
            }
        }
    }

}
