package cn.briletia.gumpert.common.net

import java.io.Serializable

/**
 * Envelope of every app API answer: status 0 is success, otherwise detail tells why.
 */
data class APIResponse<out T>(val status: Int, val detail: String = "", val data: T) : Serializable
