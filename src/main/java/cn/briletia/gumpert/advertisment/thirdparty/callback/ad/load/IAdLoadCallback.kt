/*
 * Load failure shared by every ad type, with an SDK error code and message.
 */
package cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load

interface IAdLoadCallback {
    fun onError(code: Int, msg: String)
}
