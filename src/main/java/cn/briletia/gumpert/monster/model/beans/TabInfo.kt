/*
 * Describes one tab by its type, title, two icon URLs and a target.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

/**
 * Both icon fields fall back to fixed preview URLs when not supplied.
 */
data class TabInfo(
        var type : Int = 0,
        var title : String = "",
        var icon_url : String = "https://203.0.113.5/core/preview?fileId=530114&x=2560&y=1440&a=true",
        var onfocus_icon_url : String = "https://203.0.113.5/core/preview?fileId=530117&x=2560&y=1440&a=true",
        var target : String = ""
):Serializable
