/*
 * Forwards each call's arguments to one ApiClient.commonService endpoint, passes the response
 * through executeResponse inside safeApiCall and returns it as a typed APIResult; the object keeps
 * no state, so call order does not matter.
 */
package app.account.login

import app.net.ApiResultExecutor
import app.network.ApiClient
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.AppConfig
import cn.briletia.gumpert.monster.model.beans.EventDialogInfo
import cn.briletia.gumpert.monster.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.monster.model.beans.TokenResponse

object AppRepository : ApiResultExecutor() {

    // 获取搜索关键词
    suspend fun searchKeyWords(type: Int, keyWord: String): APIResult<KeyWordSearchResult> =
        safeApiCall {
            // The service call sits inside the safeApiCall lambda, so it runs within that wrapper.
            executeResponse(
                ApiClient.commonService.searchKeyWords(type, keyWord)
            )
        }

    // 获取口令
    suspend fun fetchToken(cityId: Int, token: String): APIResult<TokenResponse> =
        safeApiCall {
            // cityId and token reach getClipboardToken unchanged and in the same order.
            executeResponse(
                ApiClient.commonService.getClipboardToken(cityId, token)
            )
        }

    // 获取App配置
    suspend fun fetchAppConfig(cityId: Int): APIResult<AppConfig> =
        safeApiCall { executeResponse(ApiClient.commonService.getInitConfig(cityId)) }

    // 获取弹窗信息
    suspend fun fetchEventDialog(page: String): APIResult<EventDialogInfo> =
        safeApiCall { executeResponse(ApiClient.commonService.getPopupWindows(page)) }
}
