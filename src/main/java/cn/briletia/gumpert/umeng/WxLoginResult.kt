/*
 * Holds an auth code and message; Serializable, so it can travel in a Bundle.
 */
package cn.briletia.gumpert.umeng

import java.io.Serializable

data class WxLoginResult(
        var authCode: String,
        var message: String
) : Serializable
