/*
 * Contract for wallet records, under which each implementer exposes its WalletRecordType.
 */
package cn.briletia.gumpert.monster.model.beans

interface BaseWalletRecord {
    val type: WalletRecordType
}
