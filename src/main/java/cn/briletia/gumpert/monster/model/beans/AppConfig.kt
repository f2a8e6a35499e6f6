/*
 * Serializable config bean whose lists default to empty, while close_search_text must be supplied.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class AppConfig(
    var tabs: List<TabInfo> = emptyList(),
    var search_white_domains: List<String> = emptyList(),
    var close_search_text: Int
) : Serializable
