/*
 * A withdrawal entry implementing BaseWalletRecord that holds the amount both as a Float and as a
 * separate string, with status as a raw Int.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class WithdrawalRecord(
    var amount: Float = 0f,
    var title: String = "",
    var amount_str: String = "",
    var status: Int = 0,
    var updated_at: String = "",
    var describe: String = "",
) : BaseWalletRecord, Serializable {

    /**
     * Always WITHDRAWAL, whatever the status or amount.
     */
    override val type: WalletRecordType get() = WalletRecordType.WITHDRAWAL
}
