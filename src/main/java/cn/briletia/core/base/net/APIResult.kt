/*
 * Holds either a successful value or an APIException, so callers branch on the two subclasses.
 */
package cn.briletia.core.base.net

import java.io.Serializable

sealed class APIResult<out T> : Serializable {
    data class Success<out T>(val data: T) : APIResult<T>(), Serializable
    data class Error(val exception: APIException) : APIResult<Nothing>(), Serializable
    override fun toString(): String {
        // No else branch is needed because the sealed class has exactly these two subclasses.
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
