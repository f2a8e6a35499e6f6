/*
 * Serializable settings for a page: user data, service lists and banners, an unread count, and
 * card text with targets.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

/**
 * The lists default to empty but stay nullable, so readers must still handle null; two texts
 * default to preset Chinese strings, while targets default to empty.
 */
data class MinePageConfig(var user_info: UserInfo? = null,
                          var hot_tabs: List<CommonService>? = emptyList(),
                          var operate_icons: List<CommonService>? = emptyList(),
                          var unread_msg: Int = 0,
                          var card_title: String = "开启特权生活～",
                          var save_money_desc: String = "吃喝玩乐买，天天4折起",
                          var save_money_target: String = "",
                          var card_target: String = "",
                          var operate_banner: CommonService? = null,
                          var operate_banner2: CommonService ? = null): Serializable
