/*
 * Serializable message with an integer id and title, content, target and created_at kept as plain
 * strings.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class Message(
        var id: Int = 0,
        var title: String = "",
        var content: String = "",
        var target: String = "",
        var created_at: String = ""
): Serializable
