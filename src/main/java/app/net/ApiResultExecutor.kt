/*
 * Converts network calls and APIResponse envelopes into APIResult values. safeApiCall runs a call
 * and hands any thrown exception to buildErrorResult, which subclasses may override. The
 * executeResponse methods map a response's status to Success or Error and can run an optional
 * callback first.
 */
package app.net

import app.time.GsonUtil
import cn.briletia.core.base.net.APIException
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.core.nebulae.net.ErrorResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

open class ApiResultExecutor {


    suspend fun <T> safeApiCall(
        errorMessage: String = "网络请求失败",
        block: suspend () -> APIResult<T>
    ): APIResult<T> {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()

            // Reading or parsing the error body can itself throw, so this inner catch makes sure a
            // result is still returned, with code -1 and the caller's message.
            try {
                buildErrorResult(e, errorMessage)
            } catch (exception: Exception) {
                APIResult.Error(
                    APIException(-1, errorMessage)
                )
            }

        }
    }

    @Throws(IOException::class)
    open fun buildErrorResult(e: Exception, errorMessage: String): APIResult.Error {
        if (e is HttpException) {
            // An empty or missing error body falls through to the generic error below; for
            // example, a 500 with no body yields APIException(-1, errorMessage).
            val errorJson = e.response()?.errorBody()?.string() ?: ""
            if (errorJson.isNotBlank()) {
                val errorResponse = GsonUtil.fromJson(errorJson, ErrorResponse::class.java)
                return APIResult.Error(APIException(errorResponse.status, errorResponse.detail))
            }
        }
        return APIResult.Error(
            APIException(-1, errorMessage)
        )
    }


    /** 直接执行APIResponse的接口的解析，函数外部用try catch包裹 **/
    open suspend fun <T> executeResponse(
        response: APIResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<T> {

        return coroutineScope {
            // Status 0 is the only success value; any other status, for example 401, becomes an
            // Error carrying that status and the server's detail.
            if (response.status == 0) {

                // The callbacks run inside coroutineScope, so any coroutines they launch finish
                // before the result is returned.
                successBlock?.invoke(this)

                APIResult.Success(response.data)

            } else {

                errorBlock?.invoke(this)

                APIResult.Error(APIException(response.status, response.detail))
            }
        }
    }

    /** 忽略请求的数据  **/
    open suspend fun executeResponseIgnoreData(
        response: APIResponse<Any>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<Any> {

        return coroutineScope {
            if (response.status == 0) {

                successBlock?.invoke(this)

                // The payload is discarded and replaced by a fresh Any, so callers learn only that
                // the call succeeded.
                APIResult.Success(Any())

            } else {

                errorBlock?.invoke(this)

                APIResult.Error(APIException(response.status, response.detail))
            }
        }
    }


}
