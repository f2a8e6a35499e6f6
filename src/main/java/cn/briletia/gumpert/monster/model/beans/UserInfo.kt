/*
 * Holds a user's profile, card number, validity dates and status values, each with a default.
 * Equality and hashing are written by hand over the same eleven fields.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class UserInfo(
    var id: Int = 0,

    var nickname: String = "",

    var head_img: String = "",

    var source: String = "",

    var user_type: Int = 1,

    var type: Int = 1,

    var card_no: String = "",

    var valid_start_at: String = "",

    var valid_end_at: String = "",

    var vip_status: Int = 0,

    var status: Int = 0,

    var balance: String = ""
) : Serializable {

    // balance is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This also returns false for null other, since other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail here because the class check above passed.
        other as UserInfo

        if (id != other.id) return false
        if (nickname != other.nickname) return false
        if (head_img != other.head_img) return false
        if (source != other.source) return false
        if (user_type != other.user_type) return false
        if (type != other.type) return false
        if (card_no != other.card_no) return false
        if (valid_start_at != other.valid_start_at) return false
        if (valid_end_at != other.valid_end_at) return false
        if (vip_status != other.vip_status) return false
        return status == other.status
    }

    /**
     * Must use exactly the fields equals compares, or equal users could hash differently and be
     * lost in hash-based sets and maps.
     */
    override fun hashCode(): Int {
        var result = id
        // Each step multiplies by 31 and adds the next field's hash, so id 1 with an empty
        // nickname gives 31; Int overflow wraps silently.
        result = 31 * result + nickname.hashCode()
        result = 31 * result + head_img.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + user_type
        result = 31 * result + type
        result = 31 * result + card_no.hashCode()
        result = 31 * result + valid_start_at.hashCode()
        result = 31 * result + valid_end_at.hashCode()
        result = 31 * result + vip_status
        result = 31 * result + status
        return result
    }
}
