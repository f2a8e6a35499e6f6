/*
 * Serializable bean for a service entry, with every field defaulting to an empty string.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class CommonService(
    var icon: String="",
    var target: String="",
    var subtitle: String="",
    var flag: String="",
    var title: String=""
):Serializable
