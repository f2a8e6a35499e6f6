/*
 * Serializable reply with a ret code, a message and a NebulaeAppId, whose own toString fills
 * appids.
 */
package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

data class NebulaeAppIdBean(var ret:Int,var message:String,var appids:NebulaeAppId): Serializable{
    override fun toString(): String {
        return "NebulaeAppIdBean(ret=$ret, message=$message, appids=$appids)"
    }
}
