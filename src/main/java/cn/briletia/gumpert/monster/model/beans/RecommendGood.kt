/*
 * Carries one recommended item's display data: id, preformatted price strings with their labels,
 * images, ticket text, rc text and a target.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class RecommendGood(
    var id: Int = 0,
    var price_str:String ="",
    var del_price_str:String ="",
    var title:String ="",
    var pic_url: String = "",
    var supplier_logo: String = "",
    var ticket_text: String = "",
    var rc_text:String = "",
    var target:String = "",

    var del_price_desc : String = "",//原价
    var price_desc : String = ""// 到手
) :  Serializable
