/*
 * Turns server responses and call failures into APIResult values, and runs keyed background jobs.
 * The executeResponse variants treat ret -1 as failure and any other code as success, running the
 * matching optional block first. safeApiCall rethrows cancellation and turns any other exception
 * into an error through handleErrorResponse. launch keeps at most one job per key in mJobMap.
 */
package cn.briletia.core.nebulae.net

import androidx.collection.ArrayMap
import cn.briletia.core.base.net.APIException
import cn.briletia.core.base.net.APIResult
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeApiResponse
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.core.utils.JsonUtils
import cn.briletia.core.utils.ext.AppScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

open class BaseRepository {

    /**
     * Maps each launch key to its job; the job removes its own entry once its block returns
     * normally.
     */
    val mJobMap = ArrayMap<String, Job>()

    open suspend fun <T : Any> executeResponse(
        response: APIResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<T> = coroutineScope {
        // Only -1 counts as failure, so a ret of 0 or 200 gives Success with configs.
        // coroutineScope waits for any children the block launches before returning the result.
        if (response.ret != -1) {
            successBlock?.run { this() }
            APIResult.Success(response.configs)
        } else {
            errorBlock?.run { this() }
            APIResult.Error(APIException(response.ret, response.detail))
        }
    }

    /**
     * 处理广告结果
     */
    open suspend fun executeResponseAd(
        response: NebulaeApiResponse,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<ArrayList<NebulaeAd>> = coroutineScope {
        if (response.ret != -1) {
            successBlock?.run { this() }
            // The success payload is the bids list, and the error case uses message rather than
            // detail.
            APIResult.Success(response.bids)
        } else {
            errorBlock?.run { this() }
            APIResult.Error(APIException(response.ret, response.message))
        }
    }
    /*********获取appid********/
     open suspend fun executeResponseAppid(response: NebulaeAppIdBean,
                                         successBlock: (suspend CoroutineScope.() -> Unit)? = null,
                                         errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ):APIResult<NebulaeAppIdBean> = coroutineScope {
        if (response.ret != -1) {
            successBlock?.run { this() }
            // The whole bean is the success payload.
            APIResult.Success(response)
        } else {
            errorBlock?.run { this() }
            APIResult.Error(APIException(response.ret, response.message))
        }
    }
    open suspend fun executeResponseIgnoreData(
        response: Any,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<Any> = coroutineScope {

        // response is never inspected and errorBlock never runs, so the payload is a fresh Any().
        successBlock?.run { this() }
        APIResult.Success(Any())

    }







    @Throws(IOException::class)
    open fun handleErrorResponse(exception: Exception, errorMessage: String): APIResult.Error {

        // Only an HttpException with a non-blank error body yields the server's status and detail.
        // Anything else gives code -1 with the caller's message.
        if (exception is HttpException) {
            val errorText = exception.response()?.errorBody()?.string() ?: ""
            if (errorText.isNotBlank()) {
                // If reading or parsing the body throws, safeApiCall's inner catch turns it into
                // the -1 error.
                val errorResponse = JsonUtils.fromJson(errorText, ErrorResponse::class.java)
                return APIResult.Error(APIException(errorResponse.status, errorResponse.detail))
            }
        }
        return APIResult.Error(APIException(-1, errorMessage))
    }

    fun launch(key: String, block: suspend () -> Unit) {
        // A second launch with the same key cancels the first job, so only the latest job for a
        // key keeps running.
        if (mJobMap[key] != null) {
            mJobMap[key]?.cancel()
        }

        val job = AppScope.launch {
            block.invoke()
            mJobMap.remove(key)
        }

        mJobMap[key] = job
    }

    suspend fun <T : Any> safeApiCall(
        call: suspend () -> APIResult<T>,
        errorMessage: String = "网络请求失败"
    ): APIResult<T> {
        return try {
            call.invoke()
        } catch (e: Exception) {
            // A cancelled call (e.g. by the next launch with its key) is no failure: let it end
            // the job.
            if (e is CancellationException) throw e
            //记录错误方法的日志
            e.printStackTrace()
            // handleErrorResponse can itself throw while reading the error body, and that case
            // falls back to the generic -1 error.
            try {
                handleErrorResponse(e, errorMessage)
            } catch (e: Exception) {
                APIResult.Error(APIException(-1, errorMessage))
            }
        }
    }
}
