/*
 * Three kinds of wallet record, each tied to a fixed Int value from 0 to 2.
 */
package cn.briletia.gumpert.monster.model.beans

enum class WalletRecordType(val value: Int) {
    RECEIPT(0),
    WITHDRAWAL(1),
    TASK(2)
}
