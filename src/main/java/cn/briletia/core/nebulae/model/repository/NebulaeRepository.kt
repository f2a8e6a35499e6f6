/*
 * Wraps the Nebula ad backend calls for fetching ads, the app id and position config, and for
 * reporting statistics. Each public method first checks connectivity and bails out early when
 * offline. It then builds a request path from the Nebula provider's appId (or a media id) and the
 * position. The Retrofit call runs inside safeApiCall within a launch block named after the
 * request, and the Success data or the Error message goes back through callbacks.
 */
package cn.briletia.core.nebulae.model.repository

import cn.briletia.core.base.net.APIResult
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.net.BaseRepository
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.nebulae.net.NebulaeRetrofitClient
import cn.briletia.core.utils.Dog
import cn.briletia.core.utils.NetUtil
import java.util.UUID

object NebulaeRepository : BaseRepository() {

    /**
     * 获取广告 信息
     */
    fun getNebulaeAd(position: String, providerType: String, listener: BaseListener, callBack: (ArrayList<NebulaeAd>) -> Unit) {
        // When offline, the failure goes only to listener with providerType and callBack is never
        // invoked.
        if (!NetUtil.isNetworkConnected(NebulaeManager.mContext)) {
            Dog.i("没有网络")
            listener.onAdFailed(providerType, "没有网络")
            return
        }

        launch("getNebulaeAd$position") {
            val apiResult = safeApiCall(call = {
                executeResponseAd(NebulaeRetrofitClient.service.getNebulaeAd(
                        "sdk/ad/${
                            AdProviderLoader.getProvider(AdProviderType.Nebula.value)?.appId
                        }/$position"
                ))
            })
            // Only Success passes data to callBack, and only Error notifies the listener with the
            // exception's msg.
            if (apiResult is APIResult.Success) callBack(apiResult.data)
            if (apiResult is APIResult.Error) listener.onAdFailed(providerType, apiResult.exception.msg)
        }
    }

    //获取appid
    fun getNebulaeAppId(mediaId: String, result: (Any) -> Unit) {
        // REQ_ID is regenerated before the network check, so a new id is set even when the request
        // is skipped.
        NebulaeApiService.REQ_ID = UUID.randomUUID().toString()
        if (!NetUtil.isNetworkConnected(NebulaeManager.mContext)) {
            // Offline is reported as the Int -1, while an API error passes the message, so callers
            // must inspect the runtime type of the Any.
            result(-1)
            Dog.i("没有网络")
            return
        }
        launch("getNebulaeAppId") {
            val apiResult = safeApiCall(call = { executeResponseAppid(NebulaeRetrofitClient.service.getNebulaeAdAppId("sdk/appid/${mediaId}")) })
            if (apiResult is APIResult.Success) result(apiResult.data)
            if (apiResult is APIResult.Error) result(apiResult.exception.msg)
        }
    }

    //获取广告配置信息
    fun getNebulaeConfig(position: String, result: (Any) -> Unit) {
        // Clears the shared statistics value and issues a fresh REQ_ID on every config fetch,
        // again before the offline check.
        NebulaeApiService.statistics = ""
        NebulaeApiService.REQ_ID = UUID.randomUUID().toString()
        if (!NetUtil.isNetworkConnected(NebulaeManager.mContext)) {
            result(-1)
            Dog.i("没有网络")
            return
        }
        launch("getNebulaeConfig$position") {
            val apiResult = safeApiCall(call = {
                executeResponse(
                        NebulaeRetrofitClient.service.getNebulaeAdConfig(
                                "sdk/config/${
                                    AdProviderLoader.getProvider(AdProviderType.Nebula.value)?.appId
                                }/$position"
                        )
                )
            })
            if (apiResult is APIResult.Success) result(apiResult.data)
            if (apiResult is APIResult.Error) result(apiResult.exception.msg)
        }
    }

    //上报统计信息
    fun upInfo(position: String) {
        if (!NetUtil.isNetworkConnected(NebulaeManager.mContext)) {
            Dog.i("没有网络")
            return
        }
        launch("upInfo$position") {
            // The result is discarded, so an upload failure raises no callback here.
            safeApiCall(call = {
                executeResponseIgnoreData(
                        NebulaeRetrofitClient.service.upInfo("sdk/statistics/${
                            AdProviderLoader.getProvider(AdProviderType.Nebula.value)?.appId
                        }/$position")
                )
            })
        }
    }
}
