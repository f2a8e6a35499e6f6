/*
 * Loads banner ads from several provider SDKs for one ad id and shows one of them in the caller's
 * container. Either show overload fetches the config for the id under a config timer. From it, the
 * overload builds the maps of positions, weights and loadable providers and hands them to
 * realShow. realShow draws a preferred provider and starts a load for every provider. Each load
 * gets its own BannerListener from showAd, which moves providers from pending into mLoadSuccess,
 * shows the preferred one, redraws when it fails, and reports through upInfo and report. All
 * request state lives in this object's fields and each show call resets it.
 */
package cn.briletia.core.helper

import android.app.Activity
import android.view.ViewGroup

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.utils.DispatchAdUtil
import cn.briletia.core.utils.Dog

/**
 * banner广告展示、管理逻辑处理类
 */
internal object AdBannerHelper : BaseHelper() {
    // 都返回失败时存儲的變量
    private lateinit var mConfigsGroup: AConfigsGroup
    /**
     * Kept in a field because onConfigTimeout takes no listener argument and still has to report the
     * failure.
     */
    private var mListener: BannerListener? = null

    // 多个供应商SDK
    private val mProviderConfigsGroup = linkedMapOf<String, BaseAdProvider>()

    // 根据请求结果展示的供应商SDK
    private val mLoadSuccess = linkedMapOf<String, BaseAdProvider>()

    // 对应供应商SDK的广告位ID
    private val mBannerId = linkedMapOf<String, String>()

    // 首次展示广告的供应商，type值
    private var firstAdProviderType = ""

    // 是否已经展示了广告
    private var isLoad = false

    // 广告id
    private var mAdId = ""

    /**
     * 用户接口
     */
    fun show(
        activity: Activity, container: ViewGroup, listener: BannerListener? = null
    ) {
        mListener = listener
        // A missing "ad_banner" entry leaves mAdId empty; the check below then fails the call
        // before any config request is made.
        mAdId = NebulaeAdConfig.mAdIdMap["ad_banner"] ?: ""
        // 是否初始化
        if (!NebulaeManager.isInitialized()) {
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }

        // 是否添加广告id
        if (NebulaeAdConfig.mAdIdMap["ad_banner"].isNullOrEmpty()) {
            Dog.e("请添加Banner广告的广告位id")
            listener?.onAdFailedAll("Banner广告的广告位id为空")
            return
        }
        // Reset per call, so loaded providers, pending providers and positions from a previous
        // request do not take part in this draw.
        isLoad = false
        mLoadSuccess.clear()
        mProviderConfigsGroup.clear()
        mBannerId.clear()
        // ratioMap is local to this request, but it is shared by reference with every listener
        // built in showAd, which pass it to filterType and upInfo as providers fail.
        val ratioMap = linkedMapOf<String, Int>()

        // The callback cancels this timer first; if the timer fires before the response,
        // onConfigTimeout reports the failure instead.
        startConfigTimer()
        NebulaeRepository.getNebulaeConfig(mAdId) { result ->
            cancelConfigTimer()
            // A response arriving after the config timeout is dropped, so the failure already
            // reported by onConfigTimeout is not followed by a second result.
            if (configTimeout) {
                return@getNebulaeConfig
            }
            when (result) {
                is ConfigsGroup -> {
                    mConfigsGroup = AConfigsGroup(result, false)
                    // Example: configs for sdks a (weight 3) and b (weight 1) where only a's
                    // provider loads give mBannerId {a, b}, ratioMap {a=3} and
                    // mProviderConfigsGroup {a}, so only a is requested.
                    result.forEach { config ->
                        mBannerId[config.sdk] = config.position
                        // Only an sdk whose provider loads takes part in the draw.
                        AdProviderLoader.loadAdProvider(config.sdk)?.let {
                            ratioMap[config.sdk] = config.weight
                            mProviderConfigsGroup[config.sdk] = it
                        }
                    }
                    // The alias is fixed to "ad_banner" here and in the other overload; it is used
                    // both for the draws and for each provider load.
                    realShow(activity, "ad_banner", ratioMap, container, listener)
                }
                else -> {
                    upInfoFail(mAdId)
                    // The failed group has is_up set to true, which makes listener callbacks still
                    // arriving from an earlier request return early.
                    mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onAdFailedAll("请求失败:  $result")
                }
            }
        }
    }


    /**
     * 用户接口
     *
     * @param adId 广告配置id
     * container 广告展示容器
     * activity 广告展示的Activity
     */
    fun show(
        activity: Activity,
        container: ViewGroup,
        adId: String,
        listener: BannerListener? = null
    ) {
        mListener = listener
        // Unlike the first overload, the id comes from the caller and is not looked up in
        // NebulaeAdConfig.mAdIdMap; the rest of the flow is the same.
        mAdId = adId
        // 是否初始化
        if (!NebulaeManager.isInitialized()) {
            listener?.onAdFailedAll("星云广告未初始化")
            return
        }

        // 是否有配置广告id
        if (mAdId.isEmpty()) {
            listener?.onAdFailedAll("未配置对应的广告ID")
            cancelTimer()
            return
        }

        val ratioMap = linkedMapOf<String, Int>()
        isLoad = false
        mLoadSuccess.clear()
        mProviderConfigsGroup.clear()
        mBannerId.clear()

        startConfigTimer()
        NebulaeRepository.getNebulaeConfig(mAdId) { result ->
            cancelConfigTimer()

            if (configTimeout) {
                return@getNebulaeConfig
            }

            when (result) {
                is ConfigsGroup -> {
                    // The new group has is_up false, so the listeners created for this request run
                    // their fallback logic.
                    mConfigsGroup = AConfigsGroup(result, false)

                    result.forEach { config ->
                        mBannerId[config.sdk] = config.position
                        AdProviderLoader.loadAdProvider(config.sdk)
                            ?.let {
                                ratioMap[config.sdk] = config.weight
                                mProviderConfigsGroup[config.sdk] = it
                            }
                    }
                    realShow(activity, "ad_banner", ratioMap, container, listener)
                }
                else -> {
                    upInfoFail(mAdId)
                    mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onAdFailedAll("请求失败:  $result")
                }
            }
        }
    }


    /**
     * 逻辑处理
     */
    private fun realShow(
        activity: Activity,
        adAlias: String,
        ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup,
        listener: BannerListener? = null
    ) {
        // Per-request load timer; it is cancelled when the drawn provider is shown, when no weight
        // is left after a failure, or right below when nothing can be loaded.
        startTimer()
        // Empty when the config had no entries or no provider could be loaded for any of its sdks.
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            upInfoFail(mAdId)
            listener?.onAdFailedAll("没有分配任何广告")
            return
        }

        // The drawn type is shown as soon as it loads; other providers that load first are kept in
        // mLoadSuccess as fallbacks.
        firstAdProviderType = DispatchAdUtil.getAdProvider("ad_banner", ratioMap) ?: ""

        // Every provider left in mProviderConfigsGroup gets a load request, each started through
        // launch with its type.
        for ((adProviderType, provider) in mProviderConfigsGroup) {
            launch(adProviderType) {
                // Every key of mProviderConfigsGroup was also put into mBannerId in the config
                // callback, so this lookup does not yield null.
                val position: String = mBannerId[adProviderType].toString()
                showAd(
                    activity,
                    adProviderType,
                    provider,
                    adAlias,
                    position,
                    ratioMap,
                    container,
                    listener
                )
            }
        }
    }


    /**
     * 广告展示、管理逻辑
     *
     */
    private fun showAd(
        activity: Activity,
        adProviderType: String,
        provider: BaseAdProvider,
        adAlias: String,
        position: String,
        ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup,
        listener: BannerListener? = null
    ) {
        // Each call builds a separate listener bound to one provider and its type, and each call
        // replaces the inherited timeListener field with it.
        timeListener = object : BannerListener {
            override fun onAdLoaded(providerType: String) {
                if (timeout) {
                    return
                }

                // A loaded provider moves from pending to loaded even when it was not drawn, so a
                // later redraw in onAdFailed or onAdFailedAll can show it without loading again.
                mLoadSuccess[adProviderType] = provider
                mProviderConfigsGroup.remove(adProviderType)
                if (adProviderType == firstAdProviderType) {
                    // isLoad keeps a second banner from being shown and onAdLoaded from being
                    // called twice within one request.
                    if (isLoad) {
                        return
                    }
                    cancelTimer()
                    isLoad = true
                    provider.showBannerAd(container)
                    listener?.onAdLoaded(providerType)
                }
                // Reported for every successful load, drawn or not, together with the current
                // pending map.
                upInfo(
                    mAdId, 1, mConfigsGroup,
                    firstAdProviderType, ratioMap, mProviderConfigsGroup
                )
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                if (timeout) {
                    return
                }

                // Each single failure is forwarded to the caller before any fallback is tried.
                listener?.onAdFailed(providerType, failedMsg)
                mProviderConfigsGroup.remove(adProviderType)

                // The shown code sets is_up to true only where a config request failed or timed
                // out, so callbacks arriving after such a reset stop here.
                if (mConfigsGroup.is_up) {
                    return
                }

                // filterType gets the shared ratioMap and the failed type; if the map is then
                // empty, no provider is left to draw and the whole request fails.
                filterType(ratioMap, providerType)
                if (ratioMap.size == 0) {
                    cancelTimer()
                    upInfo(
                        mAdId, 0, mConfigsGroup,
                        firstAdProviderType, ratioMap, mProviderConfigsGroup
                    )
                    listener?.onAdFailedAll(failedMsg)
                    return
                }

                // Example: a and b are requested and b is drawn; a loads first and waits in
                // mLoadSuccess. When b then fails, a redraw that gives a shows it at once. If the
                // redraw gives a type still loading, nothing is shown here and onAdLoaded shows it
                // on arrival.
                if (firstAdProviderType == providerType) {
                    firstAdProviderType =
                        DispatchAdUtil.getAdProvider(adAlias, ratioMap) ?: ""
                    mLoadSuccess[firstAdProviderType]?.let {
                        it.showBannerAd(container)
                        cancelTimer()
                        onAdExpose(firstAdProviderType)
                        if (isLoad) return else isLoad = true
                        listener?.onAdLoaded(firstAdProviderType)
                    }
                }
                upInfo(
                    mAdId, 1, mConfigsGroup,
                    firstAdProviderType, ratioMap, mProviderConfigsGroup
                )
            }

            // Pending requests are dropped and the choice falls only to providers that have
            // already loaded.
            override fun onAdFailedAll(failedMsg: String?) {
                if (mConfigsGroup.is_up) {
                    return
                }

                mProviderConfigsGroup.clear()
                if (mLoadSuccess.isNotEmpty()) {
                    // The redraw uses ratioMapNew, built from ratioMap and the loaded types; with
                    // a and c loaded, only those two types are passed.
                    val ratioMapNew = getNewRatioMap(ratioMap, mLoadSuccess.keys.toList())

                    firstAdProviderType =
                        DispatchAdUtil.getAdProvider(adAlias, ratioMapNew) ?: ""
                    mLoadSuccess[firstAdProviderType]?.showBannerAd(container)

                    if (isLoad) return else isLoad = true
                    onAdExpose(firstAdProviderType)
                    listener?.onAdLoaded(firstAdProviderType)
                    upInfo(
                        mAdId, 1, mConfigsGroup,
                        firstAdProviderType, ratioMapNew, mProviderConfigsGroup
                    )
                } else {
                    // Nothing has loaded, so the weights are cleared before the final failure
                    // report and callback.
                    ratioMap.clear()
                    upInfo(
                        mAdId, 0, mConfigsGroup,
                        firstAdProviderType, ratioMap, mProviderConfigsGroup
                    )
                    listener?.onAdFailedAll(failedMsg)
                }
            }

            override fun onAdStartRequest(providerType: String) {
                // Forwards this listener's own provider type rather than the argument it received.
                listener?.onAdStartRequest(adProviderType)
            }

            override fun onAdExpose(providerType: String) {
                listener?.onAdExpose(providerType)
                // Tracking is reported against firstAdProviderType, the currently drawn provider,
                // not the providerType passed in; the other tracking callbacks below do the same.
                report(mConfigsGroup, firstAdProviderType, ReportType.SHOW_URLS)
            }

            override fun onAdClose(providerType: String) {
                listener?.onAdClose(providerType)
            }

            override fun onAdClicked(providerType: String) {
                listener?.onAdClicked(providerType)
                report(mConfigsGroup, firstAdProviderType, ReportType.CLICK_URLS)
            }

            override fun onLeftApp(providerType: String) {
                // Runs BannerListener's own handling first, then reports the matching tracking
                // URLs.
                super.onLeftApp(providerType)
                report(
                    mConfigsGroup,
                    firstAdProviderType,
                    ReportType.DP_SUCCESS_URLS
                )
            }

            override fun onStartInstall(providerType: String) {
                super.onStartInstall(providerType)
                report(
                    mConfigsGroup,
                    firstAdProviderType,
                    ReportType.START_INSTALL_URLS
                )
            }

            override fun onFinishInstall(providerType: String) {
                super.onFinishInstall(providerType)
                report(
                    mConfigsGroup,
                    firstAdProviderType,
                    ReportType.FINISH_INSTALL_URLS
                )
            }

            override fun onStartDownload(providerType: String) {
                super.onStartDownload(providerType)
                report(
                    mConfigsGroup,
                    firstAdProviderType,
                    ReportType.START_DOWNLOAD_URLS
                )
            }

            override fun onFinishDownload(providerType: String) {
                super.onFinishDownload(providerType)
                report(
                    mConfigsGroup,
                    firstAdProviderType,
                    ReportType.FINISH_DOWNLOAD_URLS
                )
            }
        }
        // The load starts only after this request's listener has been built, and each provider
        // receives its own listener.
        provider.loadBannerAd(
            activity, adProviderType, adAlias, position, container,
            timeListener as BannerListener
        )
    }

    /**
     * request 请求超时
     * */
    override fun onConfigTimeout() {
        // Runs the base timeout handling first, then uploads the failure and tells the listener
        // stored by the last show call.
        super.onConfigTimeout()
        upInfoFail(mAdId)
        // The failed group has is_up true, so listeners still active from an earlier request
        // ignore their later failures.
        mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
        mListener?.onAdFailedAll("请求超时")
    }

    /**
     * 用户主动调destroy
     *
     */

    fun destroy() {
        // Providers still pending and those already loaded (moved to mLoadSuccess, the shown one
        // among them) are all destroyed.
        (mProviderConfigsGroup.values + mLoadSuccess.values).forEach {
            it.destroyBannerAd()
        }
    }
}
