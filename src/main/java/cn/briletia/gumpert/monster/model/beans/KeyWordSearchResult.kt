/*
 * Serializable search result holding button text, a link, a supplier id and an optional
 * RecommendGood.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class KeyWordSearchResult(
        var button_txt: String = "立即前往",
        var link: String = "",
        var supplier_id: Int = 0,
        var goods_info: RecommendGood? = null
): Serializable
