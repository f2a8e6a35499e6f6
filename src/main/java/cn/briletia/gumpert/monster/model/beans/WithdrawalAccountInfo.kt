/*
 * Withdrawal account fields, defaulting to id 0 and empty strings.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class WithdrawalAccountInfo(
    var id: Int = 0,
    var real_name: String = "",
    var account_number: String = "",
) : Serializable
