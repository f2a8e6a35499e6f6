/*
 * Holds one task reward entry as a serializable BaseWalletRecord whose type is always TASK.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class TaskRewardRecord(
    var amount: Float = 0f,

    var title: String = "",

    var comment: String = "",

    var amount_str: String = "",

    var rc_settle_at: String = ""
) : BaseWalletRecord, Serializable {

    override val type: WalletRecordType
        get() = WalletRecordType.TASK

}
