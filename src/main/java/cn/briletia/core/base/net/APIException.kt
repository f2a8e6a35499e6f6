/*
 * Exception that carries a numeric status and a message from a failed API call.
 */
package cn.briletia.core.base.net

class APIException(val status: Int, val msg: String) : Exception()
