/*
 * Serializable total amount plus a mutable list of receipt records, zero or empty by default.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class ReceiptInfo(var total_amount: Float = 0f,
                       var rclist: ArrayList<ReceiptRecord> = ArrayList()): Serializable
