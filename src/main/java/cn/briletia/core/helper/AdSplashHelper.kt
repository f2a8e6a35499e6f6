/*
 * Runs one splash-ad request for a slot. A show overload resets the shared maps and fetches the
 * slot's config under a config timer. It records each configured sdk's slot id and, for sdk types
 * with a loadable provider, their weight and provider. realLoad draws a preferred provider from
 * the weights and requests every provider at once through loadAndShow, whose callback object
 * decides what is shown. That is the drawn provider as soon as it loads, or a redrawn one after it
 * fails or after all requests end. All state lives in this singleton, so a new show call resets
 * fields that callbacks from an earlier call still touch.
 */
package cn.briletia.core.helper

import android.app.Activity
import android.view.ViewGroup

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.utils.DispatchAdUtil

object AdSplashHelper : BaseHelper() {
    /**
     * Set only in the config callback or in onConfigTimeout; because it is lateinit, reading it
     * before either has run throws.
     */
    lateinit var mConfigsGroup: AConfigsGroup
    private var mListener: SplashListener? = null

    /**
     * Empty means no slot is configured, and show stops before any request is made.
     */
    private var mAliasId = ""
    private var mAlias = "ad_splash"
    /**
     * Providers whose request has not yet answered. An entry is removed when that type reports
     * loaded or failed, and the map is cleared in onAdFailedAll.
     */
    private val mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider> = linkedMapOf()
    /**
     * Providers that loaded but may not have been shown, kept so a redraw can pick one that is
     * already ready.
     */
    private val mLoadSuccess: LinkedHashMap<String, BaseAdProvider> = linkedMapOf()
    /**
     * Slot position for each sdk type. Every key in mProviderConfigsGroup also has an entry here,
     * because both are filled in the same loop in show.
     */
    private val mSplashId: LinkedHashMap<String, String> = linkedMapOf()
    /**
     * Ensures at most one showSplashAd per show call on the paths that check it; show resets it to
     * false.
     */
    private var isLoad = false
    /**
     * The currently drawn provider. report and upInfo use it whichever provider fired the
     * callback.
     */
    private var firstAdProviderType: String = ""

    override fun onConfigTimeout() {
        super.onConfigTimeout()
        upInfoFail(mAliasId)
        // Installs an empty group flagged true, so provider callbacks that test is_up skip their
        // fallback logic.
        mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
        mListener?.onAdFailedAll("请求超时")
    }

    private fun loadAndShow(
        activity: Activity, ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup, adProviderType: String, adProvider: BaseAdProvider,
        listener: SplashListener? = null,
    ) {
        // A new object per provider captures that call's adProviderType and adProvider, while
        // ratioMap and the maps are shared by all of them. timeListener is overwritten on each
        // call.
        timeListener = object : SplashListener {
            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdLoaded(providerType: String) {
                if (timeout) return
                mProviderConfigsGroup.remove(providerType)
                // Keyed by the captured type, while the removal above uses the type the provider
                // reported.
                mLoadSuccess[adProviderType] = adProvider
                // Only the drawn type is shown at once. Example: with weights {A:60, B:40} and A
                // drawn, a B that loads first only waits in mLoadSuccess, and A is shown when it
                // arrives.
                if (adProviderType == firstAdProviderType) {
                    if (isLoad) return
                    cancelTimer()
                    adProvider.showSplashAd(container)
                    listener?.onAdLoaded(providerType)
                    isLoad = true
                }
                upInfo(mAliasId, 1, mConfigsGroup, firstAdProviderType, ratioMap, mProviderConfigsGroup)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                if (timeout) return
                listener?.onAdFailed(providerType, failedMsg)
                mProviderConfigsGroup.remove(providerType)
                // A config flagged by a failure or timeout ends handling here, so no redraw
                // happens.
                if (mConfigsGroup.is_up) return
                filterType(ratioMap, providerType)
                // After filterType, an empty ratioMap means no candidate is left, so the request
                // ends as a total failure.
                if (ratioMap.size == 0) {
                    cancelTimer()
                    upInfo(mAliasId, 0, mConfigsGroup, firstAdProviderType, ratioMap, mProviderConfigsGroup)
                    listener?.onAdFailedAll(failedMsg)
                    return
                }
                // Only a failure of the drawn type causes a redraw. If the new type has already
                // loaded it is shown now; otherwise it is shown later by onAdLoaded, because
                // firstAdProviderType now matches.
                if (providerType.equals(firstAdProviderType)) {
                    firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, ratioMap) ?: ""
                    if (mLoadSuccess[firstAdProviderType] != null) {
                        // The timer is cancelled before the isLoad check, so it stops even when an
                        // ad is already on screen.
                        cancelTimer()
                        if (isLoad) return
                        isLoad = true
                        val provider = mLoadSuccess[firstAdProviderType]
                        // This path and the onAdFailedAll fallback report exposure themselves; the
                        // direct path in onAdLoaded does not.
                        onAdExposure(firstAdProviderType)
                        provider!!.showSplashAd(container)
                        listener?.onAdLoaded(firstAdProviderType)
                    }
                }
                upInfo(mAliasId, 1, mConfigsGroup, firstAdProviderType, ratioMap, mProviderConfigsGroup)
            }

            override fun onAdExposure(providerType: String) {
                listener?.onAdExposure(providerType)
                // Reported against firstAdProviderType, not the providerType argument.
                report(mConfigsGroup, firstAdProviderType, ReportType.SHOW_URLS)
            }

            override fun onAdClicked(providerType: String) {
                listener?.onAdClicked(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.CLICK_URLS)
            }

            override fun onAdDismissed(providerType: String) {
                listener?.onAdDismissed(providerType)
            }

            // Falls back to any provider that already loaded. It redraws among the mLoadSuccess
            // keys using a map built from ratioMap, then shows that ad and reports success. With
            // nothing loaded it clears ratioMap and reports failure.
            override fun onAdFailedAll(failedMsg: String?) {
                super.onAdFailedAll(failedMsg)
                if (mConfigsGroup.is_up) return
                // Every still-pending request is dropped, so later answers cannot be matched
                // against this map.
                mProviderConfigsGroup.clear()
                if (mLoadSuccess.isNotEmpty()) {
                    if (isLoad) return
                    isLoad = true
                    val filterList = mLoadSuccess.keys.toList()
                    val newRatioMap = getNewRatioMap(ratioMap, filterList)
                    firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, newRatioMap) ?: ""
                    onAdExposure(firstAdProviderType)
                    // The draw result is "" when getAdProvider returns null, so the lookup finds
                    // nothing and no view is shown.
                    mLoadSuccess[firstAdProviderType]?.showSplashAd(container)
                    upInfo(
                        mAliasId, 1, mConfigsGroup, firstAdProviderType, newRatioMap,
                        mProviderConfigsGroup
                    )
                    listener?.onAdLoaded(firstAdProviderType)
                } else {
                    ratioMap.clear()
                    upInfo(mAliasId, 0, mConfigsGroup, firstAdProviderType, ratioMap, mProviderConfigsGroup)
                    listener?.onAdFailedAll(failedMsg)
                }
            }

            // Like the callbacks below, this one only reports URLs; the caller's listener receives
            // no call.
            override fun onStartDownload(providerType: String) {
                super.onStartDownload(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.START_DOWNLOAD_URLS)
            }

            override fun onFinishDownload(providerType: String) {
                super.onFinishDownload(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.FINISH_DOWNLOAD_URLS)
            }

            override fun onStartInstall(providerType: String) {
                super.onStartInstall(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.START_INSTALL_URLS)
            }

            override fun onFinishInstall(providerType: String) {
                super.onFinishInstall(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.FINISH_INSTALL_URLS)
            }

            override fun onLeftApp(providerType: String) {
                super.onLeftApp(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.DP_SUCCESS_URLS)
            }
        }
        // Each provider is requested with its own slot position and its own callback object.
        adProvider.loadOnlySplashAd(
            activity, adProviderType, mAlias, mSplashId[adProviderType].toString(), timeListener as SplashListener
        )
    }

    private fun realLoad(
        activity: Activity, ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup, listener: SplashListener? = null,
    ) {
        // Started before the empty check, which is why that branch cancels it again.
        startTimer()
        // Empty when no configured sdk type had a loadable provider, even if the config itself
        // arrived.
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            upInfoFail(mAliasId)
            listener?.onAdFailedAll("没有分配任何广告")
            return
        }
        // Drawn once before any request starts, so every callback compares against the same type
        // until a redraw.
        firstAdProviderType = DispatchAdUtil.getAdProvider(mAlias, ratioMap) ?: ""
        // Each provider is requested in its own coroutine, keyed by its type
        mProviderConfigsGroup.forEach { (adProviderType, adProvider) ->
            launch(adProviderType) {
                loadAndShow(activity, ratioMap, container, adProviderType, adProvider, listener)
            }
        }
    }

    /**
     * Same flow as the other show, but the caller supplies the slot id instead of the "ad_splash"
     * lookup.
     */
    fun show(activity: Activity, aliasId: String, container: ViewGroup, listener: SplashListener? = null) {
        // Kept so onConfigTimeout, which takes no arguments, can still notify this caller.
        mListener = listener
        mAliasId = aliasId

        if (!NebulaeManager.isInitialized()) {
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }
        // Reset only after both checks pass, so an early return leaves the previous request's flag
        // unchanged.
        isLoad = false
        if (mAliasId.isEmpty()) {
            listener?.onAdFailedAll("未配置对应的广告ID")
            return
        }
        // A fresh weight map per call, which all of this call's provider callbacks share and
        // shrink.
        val ratioMap: LinkedHashMap<String, Int> = linkedMapOf()
        mLoadSuccess.clear()
        mProviderConfigsGroup.clear()
        mSplashId.clear()
        startConfigTimer()
        NebulaeRepository.getNebulaeConfig(mAliasId) { configsGroup ->
            cancelConfigTimer()
            // A late config response after onConfigTimeout has already reported failure is ignored.
            if (configTimeout) return@getNebulaeConfig
            (configsGroup as? ConfigsGroup)?.let { group ->
                mConfigsGroup = AConfigsGroup(group, false)
                // Later entries with the same sdk overwrite earlier ones in all three maps.
                group.forEach {
                    // Slot ids are recorded even for sdk types with no loadable provider, but only
                    // loadable ones get a weight and so take part in the draw.
                    mSplashId[it.sdk] = it.position
                    AdProviderLoader.loadAdProvider(it.sdk)?.run {
                        ratioMap[it.sdk] = it.weight
                        mProviderConfigsGroup[it.sdk] = this
                    }
                }
            } ?: let {
                // A response that is not a ConfigsGroup is treated as a failed request, and the
                // flagged empty group is stored.
                upInfoFail(mAliasId)
                mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onAdFailedAll("请求失败")
                return@getNebulaeConfig
            }
            realLoad(activity, ratioMap, container, listener)
        }
    }

    /**
     * Resolves the slot id from the "ad_splash" entry, so a missing mapping ends as the
     * unconfigured-id failure.
     */
    fun show(activity: Activity, container: ViewGroup, listener: SplashListener? = null) {
        mListener = listener
        mAliasId = NebulaeAdConfig.mAdIdMap["ad_splash"] ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }
        isLoad = false
        if (mAliasId.isEmpty()) {
            listener?.onAdFailedAll("未配置对应的广告ID")
            return
        }
        val ratioMap: LinkedHashMap<String, Int> = linkedMapOf()
        mLoadSuccess.clear()
        mProviderConfigsGroup.clear()
        mSplashId.clear()
        // Started before the request so onConfigTimeout can end a slow config fetch.
        startConfigTimer()
        NebulaeRepository.getNebulaeConfig(mAliasId) { configsGroup ->
            cancelConfigTimer()
            // A late config response, after onConfigTimeout has already reported failure, is
            // ignored.
            if (configTimeout) return@getNebulaeConfig
            (configsGroup as? ConfigsGroup)?.let { group ->
                mConfigsGroup = AConfigsGroup(group, false)
                group.forEach {
                    mSplashId[it.sdk] = it.position
                    AdProviderLoader.loadAdProvider(it.sdk)?.run {
                        ratioMap[it.sdk] = it.weight
                        mProviderConfigsGroup[it.sdk] = this
                    }
                }
            } ?: let {
                upInfoFail(mAliasId)
                mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onAdFailedAll("请求失败")
                return@getNebulaeConfig
            }
            // Reached only when a ConfigsGroup arrived in time.
            realLoad(activity, ratioMap, container, listener)
        }
    }
}
