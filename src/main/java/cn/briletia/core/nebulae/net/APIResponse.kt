package cn.briletia.core.nebulae.net

import java.io.Serializable

/**
 * <p> 一般API响应
 */
data class APIResponse<out T>(val ret: Int, val detail: String = "", val configs: T) : Serializable
