/*
 * Holds one optional WithdrawalAccountInfo, null until set, in a Serializable data class.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class WithdrawalAccountEditResponse(
    var rc_account: WithdrawalAccountInfo? = null
) : Serializable
