/*
 * Serializable data for a popup: texts, a banner link, optional token content, and current and
 * original prices, each with a default so no argument is required.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class TokenInfo(

    var tips: String = "",//消息框上方推荐语

    var banner: String = "",//Banner链接

    var txt: String = "",//消息框标题

    var btn_txt: String = "",//消息框选项按钮文字

    var target: String = "",

    var mid_info: WeiCheTokenContent? = null,//口令内容

    var price: Float = 0.0f,//商品价格

    var del_price: Float = 0.0f,//商品原价

    var popup_name: String = "",

    var popup_type: Int = 1

) : Serializable
