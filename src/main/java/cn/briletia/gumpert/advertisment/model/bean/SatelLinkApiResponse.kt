/*
 * Serializable bid response carrying a return code, a message and an ad group.
 */
package cn.briletia.gumpert.advertisment.model.bean

import java.io.Serializable

data class SatelLinkApiResponse(
        var ret: Int,
        var message: String,
        var bids: SatelLinkAdGroup
) : Serializable
