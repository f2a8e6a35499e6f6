/*
 * Serializable wrapper around a mutable ArrayList of Message, built fresh and empty per instance.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class MessageGroup(
        var messages: ArrayList<Message> = ArrayList()
): Serializable
