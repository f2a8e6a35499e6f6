/*
 * Events any shown ad reports: when it appears and when it closes.
 */
package cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event

interface IAdEventCallback {
    fun onAdShow()

    fun onAdClose()
}
