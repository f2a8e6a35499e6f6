/*
 * Sorts an APIResponse by its status, treating zero as success and any other value as error, and
 * runs optional suspend callbacks inside a coroutineScope.
 */
@file:JvmName("ResponseHandler")

package app.net

import cn.briletia.core.base.net.APIException
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.net.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> APIResponse<T>.executeResponse(
    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
    errorBlock: (suspend CoroutineScope.() -> Unit)? = null
): APIResult<T> = coroutineScope {
    if (this@executeResponse.status == 0) {
        successBlock?.invoke(this)
        // The result is returned only after the success block, and any coroutines it launched in
        // this scope, have finished.
        APIResult.Success(this@executeResponse.data)
    } else {
        errorBlock?.invoke(this)
        // Both status and detail are kept in the APIException.
        APIResult.Error(APIException(this@executeResponse.status, this@executeResponse.detail))
    }
}

suspend fun <T> APIResponse<T>.doSuccess(
    successBlock: (suspend CoroutineScope.(T) -> Unit)? = null
) = coroutineScope {
    if (this@doSuccess.status == 0) successBlock?.invoke(this, this@doSuccess.data)
    // Returning the receiver lets doSuccess and doError be chained on one response.
    this@doSuccess
}

suspend fun <T> APIResponse<T>.doError(
    errorBlock: (suspend CoroutineScope.(String) -> Unit)? = null
) = coroutineScope {
    if (this@doError.status != 0) errorBlock?.invoke(this, this@doError.detail)
    this@doError
}
