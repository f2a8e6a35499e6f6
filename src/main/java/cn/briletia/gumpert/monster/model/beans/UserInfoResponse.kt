/*
 * Holds one optional UserInfo, null until set, in a Serializable data class.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class UserInfoResponse(
    var user_info: UserInfo? = null
) : Serializable
