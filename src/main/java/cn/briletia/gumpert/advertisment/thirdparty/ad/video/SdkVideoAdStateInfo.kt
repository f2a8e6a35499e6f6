/*
 * A serializable video ad state with a platform code, a status code and an optional error.
 */
package cn.briletia.gumpert.advertisment.thirdparty.ad.video

import java.io.Serializable

data class SdkVideoAdStateInfo(
    var platform: Int = 0,
    var status:Int = 0,
    var error: SdkVideoAdStateErrorInfo ?= null,
): Serializable
