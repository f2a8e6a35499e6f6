/*
 * Three string fields, each empty by default, in a Serializable data class.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class WeiCheTokenContent(
    var img: String = "",
    var txt: String = "",
    var desc: String = ""
): Serializable
