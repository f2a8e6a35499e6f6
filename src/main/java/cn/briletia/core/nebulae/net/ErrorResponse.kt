/*
 * Holds the status code and detail parsed from an HTTP error body.
 */
package cn.briletia.core.nebulae.net

import java.io.Serializable

data class ErrorResponse(
        val status: Int,
        val detail: String
) : Serializable
