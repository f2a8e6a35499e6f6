/*
 * Serializable login reply: a token, an expires_in count and optional UserInfo.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class LoginResponse(
        var token: String = "",
        var expires_in: Int = 0,
        var user_info: UserInfo? = null
) : Serializable
