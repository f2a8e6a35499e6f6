/*
 * A serializable video ad error with a numeric code and a description.
 */
package cn.briletia.gumpert.advertisment.thirdparty.ad.video

import java.io.Serializable

data class SdkVideoAdStateErrorInfo(
    var code:Int = 0,
    var desc:String = "",
): Serializable
