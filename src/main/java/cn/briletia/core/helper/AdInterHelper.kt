/*
 * Loads one interstitial ad for an ad slot. It fetches a weighted list of sources, requests every
 * loadable source at once and keeps one of them for show. loadAd resets the shared state, starts a
 * config timer and asks NebulaeRepository for the slot's config; the callback fills the weight,
 * provider and position maps and hands off to realLoad. realLoad draws a preferred source and runs
 * load for each one. Each load installs a listener that records successes, drops failures and
 * tells the caller only once the preferred source, or a fallback drawn from loaded sources, is
 * ready. All state lives in this singleton, so each loadAd call discards the maps of the one
 * before it.
 */
package cn.briletia.core.helper

import android.app.Activity

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.listener.InterListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.utils.DispatchAdUtil
import cn.briletia.core.utils.Dog

object AdInterHelper : BaseHelper() {
    /**
     * Sources still pending; an entry is removed when its source loads or fails, and the map is
     * cleared on the overall-failure path.
     */
    private val mProviderConfigsGroup = LinkedHashMap<String, BaseAdProvider>()    //广告源配置列表
    /**
     * Sources that loaded before the load timer expired; fallbacks are drawn only from these keys.
     */
    private val mLoadSuccess = LinkedHashMap<String, BaseAdProvider>()    //加载成功列表
    private var mAlias: String = "ad_inter"
    private var mAdProvider: BaseAdProvider? = null
    /**
     * Maps each sdk to the position string passed as the slot id in requestInterAd; it is written
     * in the same loop that fills mProviderConfigsGroup, so every requested source has an entry.
     */
    private val mInterAdId = LinkedHashMap<String, String>() //插屏广告id列表
    private var mListener: BaseListener? = null
    /**
     * Reset by each loadAd; every path that calls the caller's onAdLoaded checks and sets it
     * first, so that callback fires at most once per load.
     */
    private var isLoad = false //是否回调过onAdLoad
    /**
     * Empty when DispatchAdUtil returns null. Show, click, download and install reports are all
     * attributed to this source rather than to the callback's providerType.
     */
    private var firstAdProviderType: String = ""  //优先广告源
    private var mAdId: String = ""  //广告位ID
    /**
     * Assigned in the config callback or in onConfigTimeout; load callbacks read it, and they only
     * start after realLoad, which runs after the assignment.
     */
    private lateinit var mConfigsGroup: AConfigsGroup

    private fun realLoad(
        activity: Activity,
        ratioMap: LinkedHashMap<String, Int>,
        listener: InterListener?
    ) {
        startTimer()
        // Every configured sdk may be unknown to AdProviderLoader, leaving nothing to request; the
        // load timer is stopped and the caller is told everything failed.
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            upInfoFail(mAdId)
            listener?.onAdFailedAll("没有分配任何广告")
            return
        }
        // The preferred source is drawn before any request starts, so every callback compares
        // against the same value until a failure redraws it.
        firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, ratioMap) ?: ""
        mProviderConfigsGroup.forEach {
            launch(it.key) {
                load(activity, ratioMap, it.value, it.key, listener)
            }
        }
    }

    private fun load(
        activity: Activity,
        ratioMap: LinkedHashMap<String, Int>,
        adProvider: BaseAdProvider,
        adProviderType: String,
        listener: InterListener?
    ) {
        // timeListener is the BaseHelper field that timeout handling uses; the object captures
        // this call's adProvider and adProviderType, so each source's callbacks know which entry
        // they belong to.
        timeListener = object : InterListener {

            override fun onAdVideoCached(providerType: String) {
                super.onAdVideoCached(providerType)
                // Only the preferred source's cached video sets mAdProvider and is forwarded;
                // caching by other sources is ignored here.
                if (adProviderType == firstAdProviderType) {
                    mAdProvider = adProvider
                    listener?.onAdVideoCached(providerType)
                }
            }

            override fun onAdVideoComplete(providerType: String) {
                super.onAdVideoComplete(providerType)
                listener?.onAdVideoComplete(providerType)
            }

            override fun onAdShow(providerType: String) {
                super.onAdShow(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.SHOW_URLS)
                listener?.onAdShow(providerType)
            }

            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdClicked(providerType: String) {
                listener?.onAdClicked(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.CLICK_URLS)
            }

            override fun onAdClose(providerType: String) {
                listener?.onAdClose(providerType)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                // After the load timer has fired, late failures are dropped, so ratioMap and the
                // pending map stay as they were when the timeout ran.
                if (timeout) {
                    return
                }
                listener?.onAdFailed(providerType, failedMsg)
                mProviderConfigsGroup.remove(providerType)
                // When is_up is set on the config group, no weights are changed and no fallback is
                // drawn here.
                if (mConfigsGroup.is_up) {
                    return
                }
                filterType(ratioMap, providerType)
                // An empty ratioMap means no source is left to draw from, so the load ends with
                // status 0 and onAdFailedAll.
                if (ratioMap.isEmpty()) {
                    cancelTimer()
                    upInfo(
                        mAdId,
                        0,
                        mConfigsGroup,
                        firstAdProviderType,
                        ratioMap,
                        mProviderConfigsGroup
                    )
                    listener?.onAdFailedAll(failedMsg)
                    return
                }
                // A new preferred source is drawn only when the preferred one failed. If that
                // source has already loaded, it is used at once. Otherwise the code waits for its
                // onAdLoaded. Its show is reported when show displays it.
                if (firstAdProviderType == providerType) {
                    firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, ratioMap) ?: ""
                    mLoadSuccess[firstAdProviderType]?.let {
                        mAdProvider = it
                        cancelTimer()
                        if (isLoad) {
                            return
                        }
                        isLoad = true
                        listener?.onAdLoaded(firstAdProviderType)
                    }
                }
                // Status 1 is reported even when no source has loaded yet, since other sources may
                // still be pending.
                upInfo(
                    mAdId,
                    1,
                    mConfigsGroup,
                    firstAdProviderType,
                    ratioMap,
                    mProviderConfigsGroup
                )
            }

            // Runs the overall-failure path: pending sources are dropped and, if any source
            // loaded, one of them is chosen. For example, if A failed or stalled and B and C
            // loaded, the new preferred source is drawn from the weights combined with keys B and
            // C, and that provider becomes mAdProvider.
            override fun onAdFailedAll(failedMsg: String?) {
                super.onAdFailedAll(failedMsg)
                if (mConfigsGroup.is_up) {
                    return
                }
                mProviderConfigsGroup.clear()
                if (mLoadSuccess.isNotEmpty()) {
                    val tempRatioMap: LinkedHashMap<String, Int> = getNewRatioMap(
                        ratioMap,
                        mLoadSuccess.keys.toList()
                    )
                    firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, tempRatioMap) ?: ""
                    // Assigned before the isLoad check, so a repeat timeout still switches the
                    // provider that show uses; nothing is shown or reported as shown until then.
                    mAdProvider = mLoadSuccess[firstAdProviderType]
                    if (isLoad) {
                        return
                    }
                    isLoad = true
                    upInfo(
                        mAdId,
                        1,
                        mConfigsGroup,
                        firstAdProviderType,
                        tempRatioMap,
                        mProviderConfigsGroup
                    )
                    listener?.onAdLoaded(firstAdProviderType)
                } else {
                    // Clearing ratioMap makes the status 0 report carry no remaining weights.
                    ratioMap.clear()
                    upInfo(
                        mAdId,
                        0,
                        mConfigsGroup,
                        firstAdProviderType,
                        ratioMap,
                        mProviderConfigsGroup
                    )
                    listener?.onAdFailedAll(failedMsg)
                }
            }

            override fun onAdLoaded(providerType: String) {
                // Results that arrive after the load timer fired are not added to mLoadSuccess, so
                // they can never become a fallback.
                if (timeout) {
                    return
                }
                // Keyed by the captured adProviderType rather than the callback argument, so the
                // entry removed and stored is the one this listener was created for.
                mProviderConfigsGroup.remove(adProviderType)
                mLoadSuccess[adProviderType] = adProvider
                // A non-preferred source only goes into mLoadSuccess; the caller hears of it only
                // if the preferred source later fails and a redraw picks it. For example, with
                // weights A:3 and B:1 and A preferred, B loading first stays silent until A fails.
                if (adProviderType == firstAdProviderType) {
                    if (isLoad) {
                        return
                    }
                    // The timer is cancelled only on the first report, after the isLoad check, so
                    // a later duplicate load leaves mAdProvider unchanged.
                    cancelTimer()
                    mAdProvider = adProvider
                    listener?.onAdLoaded(providerType)
                    isLoad = true
                }
                upInfo(
                    mAdId,
                    1,
                    mConfigsGroup,
                    firstAdProviderType,
                    ratioMap,
                    mProviderConfigsGroup
                )
            }

            // Download, install and leave-app events are only reported, not forwarded to the
            // caller's listener.
            override fun onStartDownload(providerType: String) {
                super.onStartDownload(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.START_DOWNLOAD_URLS)
            }

            override fun onFinishDownload(providerType: String) {
                super.onFinishDownload(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.FINISH_DOWNLOAD_URLS)
            }

            override fun onLeftApp(providerType: String) {
                super.onLeftApp(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.DP_SUCCESS_URLS)
            }

            override fun onStartInstall(providerType: String) {
                super.onStartInstall(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.START_INSTALL_URLS)
            }

            override fun onFinishInstall(providerType: String) {
                super.onFinishInstall(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.FINISH_INSTALL_URLS)
            }
        }
        // The slot id is built by string interpolation of the position stored for this sdk during
        // config parsing.
        adProvider.requestInterAd(
            activity,
            adProviderType,
            mAlias,
            "${mInterAdId[adProviderType]}",
            timeListener as InterListener
        )

    }

    /**
     * Uses the slot id registered under the alias "ad_inter" in NebulaeAdConfig.mAdIdMap.
     */
    fun loadAd(activity: Activity, listener: InterListener? = null) {
        mListener = listener
        // mAdId is read before the initialization check so that any failure report made later
        // refers to this slot.
        mAdId = NebulaeAdConfig.mAdIdMap["ad_inter"] ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }
        if (NebulaeAdConfig.mAdIdMap[mAlias].isNullOrEmpty()) {
            Dog.e("请添加插屏广告的广告位id")
            listener?.onAdFailedAll("插屏广告的广告位id为空")
            return
        }
        // All per-load state is cleared before the config request, so nothing from a previous load
        // can be chosen as a fallback.
        isLoad = false
        mLoadSuccess.clear()
        mProviderConfigsGroup.clear()
        mInterAdId.clear()
        val ratioMap = LinkedHashMap<String, Int>()
        //向星云请求广告信息
        startConfigTimer()
        NebulaeRepository.getNebulaeConfig(mAdId) {
            cancelConfigTimer()
            // The config callback can arrive after onConfigTimeout has already told the caller it
            // failed. Returning here avoids a second report.
            if (configTimeout) {
                return@getNebulaeConfig
            }
            if (it is ConfigsGroup) {
                mConfigsGroup = AConfigsGroup(it, false)
                // Duplicate sdk entries overwrite earlier ones, so the last weight and position
                // win. Sources that AdProviderLoader cannot load get no weight and are never
                // requested.
                it.forEach { config ->
                    mInterAdId[config.sdk] = config.position
                    AdProviderLoader.loadAdProvider(config.sdk)?.let { provider ->
                        ratioMap[config.sdk] = config.weight
                        mProviderConfigsGroup[config.sdk] = provider
                    }
                }
                realLoad(activity, ratioMap, listener)
            } else {
                upInfoFail(mAdId)
                mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onAdFailedAll("请求失败")
            }
        }
    }

    /**
     * The config timer carries no listener, which is why the caller's listener is kept in
     * mListener; the failure marker on mConfigsGroup is set as in the failed-request branch.
     */
    override fun onConfigTimeout() {
        super.onConfigTimeout()
        upInfoFail(mAdId)
        mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
        mListener?.onAdFailedAll("请求超时")
    }

    /**
     * Does nothing until a source has been chosen or after destroy has cleared it.
     */
    fun show(activity: Activity) {
        mAdProvider?.showInterAd(activity)
    }

    /**
     * Same flow as the other loadAd, except that the slot id is supplied by the caller and is
     * checked only for being empty.
     */
    fun loadAd(activity: Activity, adId: String, listener: InterListener? = null) {
        mAdId = adId
        mListener = listener
        if (!NebulaeManager.isInitialized()) {
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }
        if (mAdId.isEmpty()) {
            listener?.onAdFailedAll("未配置对应的广告ID")
            return
        }
        isLoad = false
        mLoadSuccess.clear()
        mProviderConfigsGroup.clear()
        mInterAdId.clear()
        //向星云请求广告信息
        startConfigTimer()
        val ratioMap = LinkedHashMap<String, Int>()
        NebulaeRepository.getNebulaeConfig(mAdId) {
            cancelConfigTimer()
            if (configTimeout) {
                return@getNebulaeConfig
            }
            if (it is ConfigsGroup) {
                mConfigsGroup = AConfigsGroup(it, false)
                it.forEach { config ->
                    mInterAdId[config.sdk] = config.position
                    AdProviderLoader.loadAdProvider(config.sdk)?.let { provider ->
                        ratioMap[config.sdk] = config.weight
                        mProviderConfigsGroup[config.sdk] = provider
                    }
                }
                realLoad(activity, ratioMap, listener)
            } else {
                upInfoFail(mAdId)
                mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onAdFailedAll("请求失败")
            }
        }
    }

    /**
     * Releases the chosen provider's ad and forgets it, so show does nothing until a later load
     * chooses a provider again.
     */
    fun destroy() {
        mAdProvider?.destroyInterAd()
        mAdProvider = null
    }
}
