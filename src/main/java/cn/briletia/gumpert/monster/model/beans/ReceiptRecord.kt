/*
 * Holds one receipt entry as a wallet record whose type is always RECEIPT, alongside amount,
 * display text and a target string.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class ReceiptRecord(
        var amount: Float = 0.0f,
        var title: String = "",
        var amount_str: String = "",
        var rc_settle_at: String = "",
        var icon: String = "",
        var describe: String = "",//描述语
        var target: String = ""
): BaseWalletRecord,Serializable {

    /**
     * Computed on read with no backing field, so equals and copy ignore it.
     */
    override val type get() = WalletRecordType.RECEIPT
}
