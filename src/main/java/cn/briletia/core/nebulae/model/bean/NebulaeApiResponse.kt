/*
 * Serializable API reply holding a ret code, a message and the list of bid ads.
 */
package cn.briletia.core.nebulae.model.bean

import java.io.Serializable
import java.util.ArrayList

data class NebulaeApiResponse(var ret:Int,var message:String,var bids:ArrayList<NebulaeAd>):Serializable{

    override fun toString(): String {
      return "ret  :$ret,  var $message, var   ${bids} "
    }
}
