/*
 * Bid response without a message, whose defaults let it be built with no arguments.
 */
package cn.briletia.gumpert.advertisment.model.bean

import java.io.Serializable

data class SatelLinkGroupResponse(
    var ret: Int = 0,
    var bids: SatelLinkAdGroup = SatelLinkAdGroup()
) : Serializable
