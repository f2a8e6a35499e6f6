/*
 * Loads native express (feed) ads for one ad slot across several ad provider SDKs and hands the
 * caller a single winning list. A request first fetches the slot config, fills per-sdk maps of
 * weight, ad count, position id and provider, then requests every provider and picks one sdk
 * through DispatchAdUtil over the weights. The shared listener built for each provider routes
 * loads and failures back into the same state: pending providers, stored successful lists, the
 * chosen sdk and the isLoad flag that guards delivery. When the chosen sdk fails or the listener's
 * onAdFailedAll runs, another sdk is picked and its stored list is delivered if it already loaded.
 * Trackers from the config are attached to delivered ads by index and drive show, click, download
 * and install reports; the companion shows and destroys ads.
 */
package cn.briletia.core.helper

import android.app.Activity
import android.view.ViewGroup

import cn.briletia.core.base.express.NativeExpressTemplate
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.model.bean.Tracker
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.utils.DispatchAdUtil
import cn.briletia.core.utils.Dog

import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class AdNativeExpressHelper(activity: Activity):BaseHelper() {
    private var mActivity: WeakReference<Activity> = WeakReference(activity)
    /**
     * Assigned only in the config callback (flag false) or on a failed or timed-out config (flag
     * true); the listener's onAdFailedAll and onAdFailed return early when is_up is true, and
     * reading it before any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mConfigsGroup:AConfigsGroup
    private var mAlias: String = "ad_native_express"
    /**
     * Weight per sdk, holding only sdks whose provider could be loaded; passed into each listener
     * as ratioMap, where failures filter it and onAdFailedAll may clear it.
     */
    private var mRatioMap: LinkedHashMap<String, Int> = LinkedHashMap()
    private var mListener: NativeExpressListener? = null
    private var mAdId = ""
    /**
     * Providers whose request has not yet loaded or failed; entries are removed as results arrive,
     * and emptiness before dispatch ends the request.
     */
    private val mProviderConfigsGroup: MutableMap<String, BaseAdProvider> = LinkedHashMap()
    /**
     * Lists from every sdk that loaded, chosen or not, so a fallback sdk can be delivered without
     * a new request.
     */
    private val mLoadSuccessData: MutableMap<String, List<NebulaeNativeAd>?> = LinkedHashMap()
    /**
     * Position id per sdk, filled for every config entry even when no provider loads, so every key
     * of mProviderConfigsGroup has an entry here.
     */
    private val mNativeExpressId: MutableMap<String, String> = LinkedHashMap()
    /**
     * Requested ad count per sdk; a value of 0 or less falls back to defaultAdCount when the
     * request is made.
     */
    private var mNumber: MutableMap<String, Int> = LinkedHashMap()
    /**
     * The sdk whose list is delivered; empty when DispatchAdUtil returns null, and reused as the
     * source for every report.
     */
    private var firstAdProviderType: String = ""
    /**
     * Reset per request and set once a list is delivered; all three delivery paths check it first,
     * so the caller gets at most one onNativeAdLoaded per request.
     */
    private var isLoad: Boolean = false
    private val defaultAdCount = 1
    /**
     * Ads delivered to the caller; show and click events look up their tracker here by
     * advertising, and destroyAllExpressAd releases them.
     */
    private var mAdList: MutableList<NebulaeNativeAd> = mutableListOf()
    /**
     * Tracker of the last clicked delivered ad, reused by the download, install and left-app
     * reports, which carry no ad of their own.
     */
    private var clickedTracker: Tracker? = null

    companion object {
        /**
         * Asks every registered provider to destroy the ad's advertising object, so the owning
         * provider need not be known; a null ad does nothing.
         */
        fun destroyExpressAd(adObject: NebulaeNativeAd?) {
            adObject?.let {
                for (provider in AdProviderLoader.mProviders.entries) {
                    AdProviderLoader.loadAdProvider(provider.key)
                        ?.destroyNativeExpressAd(adObject.advertising)
                }
            }
        }

        /**
         * A null or empty list returns at once; otherwise each ad goes through the single-ad
         * overload.
         */
        fun destroyExpressAd(adObjectList: List<NebulaeNativeAd>?) {
            if(adObjectList.isNullOrEmpty()) return
            for (adObject in adObjectList) {
                destroyExpressAd(adObject)
            }
        }

        /**
         * nebulaeNativeAd 模板对象
         * container 展示广告的容器view
         *
         */
        fun show(nebulaeNativeAd: Any?, container: ViewGroup?) {
            // Anything that is not a NebulaeNativeAd, or a null container, returns without
            // touching the container.
            if(nebulaeNativeAd == null || nebulaeNativeAd !is NebulaeNativeAd) return
            if (container == null) return
            val nativeExpressTemplate = NativeExpressTemplate()
            // The container is emptied before the ownership check, so an ad its provider does not
            // recognise leaves the container empty.
            container.removeAllViews()
            if (AdProviderLoader.loadAdProvider(nebulaeNativeAd.adProviderType)
                    ?.nativeExpressAdIsBelongTheProvider(nebulaeNativeAd.advertising) == true
            ) {
                // The template picks a view by provider type, and that view renders the ad into
                // the container.
                nativeExpressTemplate.getNativeExpressView(nebulaeNativeAd.adProviderType)
                    .showNativeExpress(nebulaeNativeAd.adProviderType, nebulaeNativeAd, container)
            }
        }
    }

    /**
     * Reports failure for the current id and installs an empty group flagged is_up, so later
     * listener failure callbacks return early, then tells the caller every request failed.
     */
    override fun onConfigTimeout() {
        super.onConfigTimeout()
        upInfoFail(mAdId)
        mConfigsGroup = AConfigsGroup(ConfigsGroup(),true)
        mListener?.onAdFailedAll("请求失败")
    }

    /**
     * Destroys every delivered ad through the companion and empties the list, so a later show
     * lookup finds nothing.
     */
    fun destroyAllExpressAd(){
        destroyExpressAd(mAdList)
        mAdList.clear()
    }

    /**
     * 获取广告列表，通过aliseName请求创建好的广告位
     */
    fun getExpressList(listener: NativeExpressListener? = null) {
        mListener = listener
        // Resolves the id from the fixed "ad_native_express" key, using an empty string when
        // absent; an empty id is rejected below before any config request.
        mAdId =  NebulaeAdConfig.mAdIdMap["ad_native_express"] ?: ""
        if(!NebulaeManager.isInitialized()){
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }
        if (NebulaeAdConfig.mAdIdMap["ad_native_express"].isNullOrEmpty()) {
            Dog.e("请添加信息流广告的广告位id")
            listener?.onAdFailedAll("信息流广告的广告位id为空")
            return
        }
        // Clears the previous request's state so a reused helper starts fresh; this must happen
        // before the config timer and request start.
        clickedTracker = null
        isLoad = false
        mLoadSuccessData.clear()
        mProviderConfigsGroup.clear()
        mNativeExpressId.clear()
        mRatioMap.clear()
        mAdList.clear()
        startConfigTimer()
        // Each entry of the config fills weight, ad count and position id by sdk name; sdks with
        // no loadable provider get no weight in mRatioMap.
        NebulaeRepository.getNebulaeConfig(mAdId) {
            cancelConfigTimer()
            // A config arriving after the config timer fired is dropped because onConfigTimeout
            // already reported failure.
            if (configTimeout) return@getNebulaeConfig
            // Any result that is not a ConfigsGroup is handled like a timeout: failure report,
            // empty is_up group and a failure callback.
            if (it is ConfigsGroup) {
                val group = it
                mConfigsGroup = AConfigsGroup(group,false)
                for (groupItem in group) {
                    mNumber[groupItem.sdk] = groupItem.number
                    mNativeExpressId[groupItem.sdk] = groupItem.position
                    val adProvider = AdProviderLoader.loadAdProvider(groupItem.sdk)
                    if (adProvider != null) {
                        mRatioMap[groupItem.sdk] = groupItem.weight
                        mProviderConfigsGroup[groupItem.sdk] = adProvider
                    }
                }
                getDataForProvider(listener)
            } else {
                upInfoFail(mAdId)
                mConfigsGroup = AConfigsGroup(ConfigsGroup(),true)
                listener?.onAdFailedAll("请求失败")
            }
        }


    }

    /**
     * 获取广告列表，使用传入的广告位id请求配置
     */
    fun getExpressList(adId: String, listener: NativeExpressListener?= null) {
        mListener = listener
        // Same flow as the other overload, except the caller supplies the id and only an empty id
        // is rejected.
        mAdId = adId
        if(!NebulaeManager.isInitialized()){
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }
        if (mAdId.isEmpty()) {
            listener?.onAdFailedAll("未配置对应的广告ID")
            return
        }
        clickedTracker = null
        isLoad = false
        mLoadSuccessData.clear()
        mProviderConfigsGroup.clear()
        mNativeExpressId.clear()
        mRatioMap.clear()
        mAdList.clear()
        startConfigTimer()
        NebulaeRepository.getNebulaeConfig(mAdId) {
            cancelConfigTimer()
            if (configTimeout) return@getNebulaeConfig
            if (it is ConfigsGroup) {
                val group = it
                mConfigsGroup = AConfigsGroup(group,false)
                for (groupItem in group) {
                    mNumber[groupItem.sdk] = groupItem.number
                    mNativeExpressId[groupItem.sdk] = groupItem.position
                    val adProvider = AdProviderLoader.loadAdProvider(groupItem.sdk)
                    if (adProvider != null) {
                        mRatioMap[groupItem.sdk] = groupItem.weight
                        mProviderConfigsGroup[groupItem.sdk] = adProvider
                    }
                }
                getDataForProvider(listener)
            } else {
                upInfoFail(mAdId)
                mConfigsGroup = AConfigsGroup(ConfigsGroup(),true)
                listener?.onAdFailedAll("请求失败")
            }
        }

    }

    /**
     * 根据配置项分配请求，走自己定义的aliseName时也走这个方法的请求
     */
    private fun getDataForProvider(listener: NativeExpressListener? = null) {
        // Empty when the config had no entries or no entry's sdk has a loadable provider; the
        // request then ends with a failure.
        if (mProviderConfigsGroup.isNullOrEmpty()) {
            //请求结束
            cancelTimer()
            upInfoFail(mAdId)
            listener?.onAdFailedAll("没有分配任何广告")
            return
        }
        //算出最大的广告provider，同时也存下来上达报表用
        firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, mRatioMap) ?: ""
        startTimer()

        // Every provider is requested, not only the chosen one, so a fallback list may already be
        // stored when the chosen sdk fails.
        for (provider in mProviderConfigsGroup) {
           launch (provider.key) {
               getExpressListForMap(mRatioMap, provider.key,mNativeExpressId[provider.key]!!, provider.value, listener)
           }
        }

    }

    /**
     * 获取对应渠道的广告
     */
    private fun getExpressListForMap(
        ratioMap: LinkedHashMap<String, Int>,
        adProviderType: String,
        adProviderId: String,
        adProvider: BaseAdProvider,
        listener: NativeExpressListener?=null) {
        // A config number of 3 requests 3 ads; 0 or a missing entry requests defaultAdCount, that
        // is 1.
        val number = mNumber[adProviderType] ?: 0
        val adCount =  if(number > 0) number else defaultAdCount
        // Each call assigns a new listener to the shared timeListener field, so after the dispatch
        // loop it holds the last provider's listener, while each provider receives its own object
        // capturing its own adProviderType.
        timeListener = object : NativeExpressListener {
            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onNativeAdLoaded(providerType: String, adList: List<NebulaeNativeAd>?) {
                // Once timeout is set, late loads are neither stored nor delivered.
                if(timeout) return
                mProviderConfigsGroup.remove(adProviderType)
                mLoadSuccessData[adProviderType] = adList
                // A load from any sdk other than the chosen one is only stored and reported.
                if (adProviderType == firstAdProviderType) {
                    if(isLoad) return
                    cancelTimer()
                    mAdList.addAll(adList!!)
                    // Nebula's own ads skip tracker mapping; other sdks get config trackers by
                    // position.
                    if(adProviderType != AdProviderType.Nebula.value){
                        val group = mConfigsGroup.configsGroup
                        val config = group.find {it.sdk == adProviderType}
                        // Trackers beyond the returned count are marked no_fill: with 3 trackers
                        // and 2 ads, the tracker at index 2 is flagged.
                        config?.trackers?.forEach {
                            if(config.trackers.indexOf(it) > adList.size -1){
                                it.no_fill = true
                            }
                        }
                        // Ad at index i receives tracker i when the config has that many trackers.
                        adList.forEach {ad ->
                            val index = adList.indexOf(ad)
                            if(config != null && config.trackers.size > index){
                                ad.tracker = config.trackers[index]
                            }
                        }
                    }
                    isLoad = true
                    listener?.onNativeAdLoaded(providerType, adList)
                }
                // Reported on every load, chosen or not, with the full weight map and the
                // providers still pending.
                upInfo(mAdId,1,mConfigsGroup,firstAdProviderType,ratioMap,mProviderConfigsGroup)
            }

            override fun onAdFailedAll(failedMsg: String?) {
                super.onAdFailedAll(failedMsg)
                // After a config failure or timeout nothing is picked or reported here.
                if(mConfigsGroup.is_up) return
                mProviderConfigsGroup.clear()
                if (!mLoadSuccessData.isNullOrEmpty()) {
                    if(isLoad) return
                    isLoad = true
                    // Picks again from a map built from the weights and the sdks that loaded, then
                    // delivers that sdk's stored list with trackers mapped.
                    val newMap = getNewRatioMap(ratioMap, mLoadSuccessData.keys.toList())
                    firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, newMap)?:""
                    val adList = mLoadSuccessData[firstAdProviderType]!!
                    mAdList.addAll(adList)
                    if(firstAdProviderType != AdProviderType.Nebula.value){
                        val group = mConfigsGroup.configsGroup
                        val config = group.find {it.sdk == firstAdProviderType}
                        config?.trackers?.forEach {
                            if(config.trackers.indexOf(it) > adList.size -1){
                                it.no_fill = true
                            }
                        }
                        adList.forEach {ad ->
                            val index = adList.indexOf(ad)
                            if(config != null && config.trackers.size > index){
                                ad.tracker = config.trackers[index]
                            }
                        }
                    }
                    upInfo(mAdId,1,mConfigsGroup,firstAdProviderType,newMap,mProviderConfigsGroup)
                    listener?.onNativeAdLoaded(firstAdProviderType,adList)
                } else {
                    // No sdk loaded, so the weights are cleared before reporting a failed request
                    // and forwarding the failure.
                    ratioMap.clear()
                    upInfo(mAdId,0,mConfigsGroup,firstAdProviderType,ratioMap,mProviderConfigsGroup)
                    listener?.onAdFailedAll(failedMsg)
                }
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                if(timeout) return
                // The caller hears every per-provider failure, even after a config failure.
                listener?.onAdFailed(providerType, failedMsg)
                mProviderConfigsGroup.remove(providerType)
                if(mConfigsGroup.is_up) return
                // newMap is filterType's result for the failed sdk; when it is empty, no candidate
                // is left and the request ends with failure.
                val newMap = filterType(ratioMap, providerType)
                if (newMap.size == 0) {
                    //请求结束
                    cancelTimer()
                    upInfo(mAdId,0,mConfigsGroup,firstAdProviderType,newMap,mProviderConfigsGroup)
                    listener?.onAdFailedAll(failedMsg)
                    return
                }
                // When the chosen sdk failed, another is picked from newMap; if it already loaded,
                // its stored list is delivered now, otherwise its own later onNativeAdLoaded
                // delivers it.
                if (firstAdProviderType == providerType) {
                    //此时最大广告平台已经废了，需要重新请求
                    firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, newMap) ?: ""
                    if (mLoadSuccessData[firstAdProviderType] != null) {
                        if(isLoad) return
                        val adList = mLoadSuccessData[firstAdProviderType]!!
                        mAdList.addAll(adList)
                        if(firstAdProviderType != AdProviderType.Nebula.value){
                            val group = mConfigsGroup.configsGroup
                            val config = group.find {it.sdk == firstAdProviderType}
                            config?.trackers?.forEach {
                                if(config.trackers.indexOf(it) > adList.size -1){
                                    it.no_fill = true
                                }
                            }
                            adList.forEach {ad ->
                                val index = adList.indexOf(ad)
                                if(config != null && config.trackers.size > index){
                                    ad.tracker = config.trackers[index]
                                }
                            }
                        }
                        //需要展现广告
                        isLoad = true
                        cancelTimer()
                        listener?.onNativeAdLoaded(firstAdProviderType,mAdList)
                    }
                }
                // Reported after every non-final failure, with the remaining weights and pending
                // providers.
                upInfo(mAdId,1,mConfigsGroup,firstAdProviderType,newMap,mProviderConfigsGroup)
            }

            override fun onAdRenderFail(providerType: String, adObject: NebulaeNativeAd?) {
                listener?.onAdRenderFail(providerType, adObject)
            }

            override fun onAdRenderSuccess(providerType: String, adObject: NebulaeNativeAd?) {
                listener?.onAdRenderSuccess(providerType, adObject)
            }

            override fun onAdShow(providerType: String, adObject: NebulaeNativeAd?) {
                listener?.onAdShow(providerType, adObject)
                // Matches the shown object to a delivered ad by advertising; an unmatched object
                // reports with a null tracker.
                val shownAd = mAdList.find {adObject?.advertising == it.advertising}
                report(mConfigsGroup,firstAdProviderType,ReportType.SHOW_URLS,shownAd?.tracker)
            }

            override fun onAdClicked(providerType: String, adObject: NebulaeNativeAd?) {
                listener?.onAdClicked(providerType, adObject)
                val clickedAd = mAdList.find {adObject?.advertising == it.advertising}
                // Remembered so later download and install events report against the clicked ad.
                clickedTracker = clickedAd?.tracker
                report(mConfigsGroup,firstAdProviderType,ReportType.CLICK_URLS,clickedAd?.tracker)
            }

            override fun onAdClosed(providerType: String, adObject: NebulaeNativeAd?) {
                listener?.onAdClosed(providerType, adObject)
            }
            override fun onStartDownload(providerType: String) {
                super.onStartDownload(providerType)
                // Download, install and left-app reports use the last click's tracker, not the
                // event's provider type.
                report(mConfigsGroup,firstAdProviderType,ReportType.START_DOWNLOAD_URLS,clickedTracker)
            }

            override fun onFinishDownload(providerType: String) {
                super.onFinishDownload(providerType)
                report(mConfigsGroup,firstAdProviderType,ReportType.FINISH_DOWNLOAD_URLS,clickedTracker)
            }

            override fun onStartInstall(providerType: String) {
                super.onStartInstall(providerType)
                report(mConfigsGroup,firstAdProviderType,ReportType.START_INSTALL_URLS,clickedTracker)
            }

            override fun onFinishInstall(providerType: String) {
                super.onFinishInstall(providerType)
                report(mConfigsGroup,firstAdProviderType,ReportType.FINISH_INSTALL_URLS,clickedTracker)
            }

            override fun onLeftApp(providerType: String) {
                super.onLeftApp(providerType)
                report(mConfigsGroup,firstAdProviderType,ReportType.DP_SUCCESS_URLS,clickedTracker)
            }


        }
        // The activity is held weakly; once it has been collected nothing is requested, and the
        // load timer ends the request.
        adProvider.getNativeExpressAdList(
            mActivity.get() ?: return,
            adProviderType,
            mAlias,
            adProviderId,
            adCount,
            timeListener as NativeExpressListener
        )
    }
}
