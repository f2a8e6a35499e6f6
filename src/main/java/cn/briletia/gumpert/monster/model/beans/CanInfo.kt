package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

/**
 * 零钱
 */
data class CanInfo(
    var balance: Float = 0f,
    var rule_desc: String = "",
    var unconfirmed: Float = 0f,
    var total_rc_amount: Float = 0f,
    var unconfirmed_target: String =""
) : Serializable
