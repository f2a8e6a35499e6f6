package app.ad.satel

import ads.api.SatelLinkClient
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkApiResponse
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService
import cn.briletia.core.base.net.APIException
import cn.briletia.core.base.net.APIResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.FormBody

object SatelLinkAdRepository {

    /**
     * Load Ad Groups by position.
     *
     * @param position Ad position to load
     */
    suspend fun loadAdGroups(position: String): APIResult<SatelLinkAdGroup> {
        return executeSafely({
            fetchByPosition(position)
        }, "")
    }

    /**
     * Load Ad Groups by position on the page.
     *
     * @param position Ad position to load
     * @param page value sent as the "page" form field
     */
    suspend fun loadAdGroupsPage(position: String, page: String): APIResult<SatelLinkAdGroup> {
        return executeSafely({
            fetchByPositionPage(position, page)
        }, "")
    }

    private suspend fun fetchByPosition(position: String): APIResult<SatelLinkAdGroup> {
        return SatelLinkClient.apiService
            .post("${SatelLinkApiService.serverUrl}$position")
            .runWithBlocks()
    }

    private suspend fun fetchByPositionPage(position: String, page: String): APIResult<SatelLinkAdGroup> {
        val formBody = FormBody.Builder()
            .addEncoded("page", page)
            .build()
        return SatelLinkClient.apiService
            .postWithBody("${SatelLinkApiService.serverUrl}$position", formBody)
            .runWithBlocks()
    }

    private suspend fun executeSafely(
        block: suspend () -> APIResult<SatelLinkAdGroup>,
        exceptionMessage: String
    ): APIResult<SatelLinkAdGroup> {
        return try {
            block()
        } catch (ex: Exception) {
            ex.printStackTrace()
            APIResult.Error(APIException(-1, exceptionMessage))
        }
    }

    // Runs the optional callbacks inside a new coroutine scope and maps the response to a result
    private suspend fun SatelLinkApiResponse.runWithBlocks(
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<SatelLinkAdGroup> = coroutineScope {
        if (ret != -1) {
            successBlock?.invoke(this)
            APIResult.Success(bids)
        } else {
            errorBlock?.invoke(this)
            APIResult.Error(APIException(ret, message))
        }
    }
}
