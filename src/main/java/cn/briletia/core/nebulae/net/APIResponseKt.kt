/*
 * Extensions that sort an APIResponse by its ret code, with zero as success, and run optional
 * suspend callbacks inside a coroutineScope. doError and doSuccess return the same response so
 * they can be chained, while executeResponse turns it into an APIResult.
 */
@file:JvmName("APIResponseKt")

package cn.briletia.core.nebulae.net

import cn.briletia.core.base.net.APIException
import cn.briletia.core.base.net.APIResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * <p> 扩展函数 处理请求出错的Response
 */
suspend fun <T> APIResponse<T>.doError(
    errorBlock: (suspend CoroutineScope.(String) -> Unit)? = null
): APIResponse<T> {
    coroutineScope {
        // Any nonzero ret counts as an error, so ret = 404 passes detail to errorBlock.
        if (ret != 0) {
            errorBlock?.invoke(this, detail)
        }
    }
    return this
}

/**
 * <p> 处理请求成功的Response
 */
suspend fun <T> APIResponse<T>.doSuccess(
    successBlock: (suspend CoroutineScope.(T) -> Unit)? = null
): APIResponse<T> {
    coroutineScope {
        if (ret == 0) {
            successBlock?.invoke(this, configs)
        }
    }
    return this
}

/**
 * <p> 统一处理请求结果
 ** Notes 此处理程序会根据ret码判断请求成功或者失败
 ** 如果ret 为 0 则执行[successBlock]
 ** 如果ret 不为 0 则执行[errorBlock]
 * @param successBlock 执行成功回调
 * @param errorBlock 执行错误回调
 */
suspend fun <T : Any> APIResponse<T>.executeResponse(
    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
    errorBlock: (suspend CoroutineScope.() -> Unit)? = null
): APIResult<T> =
    coroutineScope {
        // The callback runs before the result is built, so if it throws, no APIResult is returned.
        if (ret == 0) {
            successBlock?.invoke(this)
            APIResult.Success(configs)
        } else {
            errorBlock?.invoke(this)
            // ret and detail are carried into the exception instead of configs.
            APIResult.Error(APIException(ret, detail))
        }
    }
