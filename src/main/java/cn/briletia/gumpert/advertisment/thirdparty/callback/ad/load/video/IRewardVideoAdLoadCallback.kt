/*
 * Reward video load results. onAdLoaded hands over the ad to show, onVideoCached separately marks
 * the video as cached, and the inherited onError reports failure.
 */
package cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkRewardVideoAd
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.IAdLoadCallback

interface IRewardVideoAdLoadCallback : IAdLoadCallback {
    fun onAdLoaded(ad: SdkRewardVideoAd)

    fun onVideoCached()
}
