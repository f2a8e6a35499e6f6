/*
 * Wraps a single token string in a serializable object; the token defaults to empty.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class ShanYanToken(
        var token: String = ""
):Serializable
