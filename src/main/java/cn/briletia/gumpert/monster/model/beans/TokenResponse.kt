/*
 * Serializable wrapper around one optional TokenInfo, which stays null unless set.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class TokenResponse(var popup_info: TokenInfo? = null) : Serializable
