/*
 * Serializable pairing of an image URL string and a target string.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class EventDialogInfo(
        var img_url:String = "",
        var target: String = ""
): Serializable
