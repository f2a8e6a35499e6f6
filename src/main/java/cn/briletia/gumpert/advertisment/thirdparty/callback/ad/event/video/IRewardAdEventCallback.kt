/*
 * Adds reward-video events to show and close: click, reward earned, playback finished, playback
 * error and skip.
 */
package cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.video

import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.IAdEventCallback

interface IRewardAdEventCallback : IAdEventCallback {
    fun onAdClick()

    fun onRewardVerify()

    fun onVideoComplete()

    fun onVideoError()

    fun onSkippedVideo()
}
