/*
 * Common handle over each SDK's loaded reward video. show plays it in an activity and reports
 * events to the callback.
 */
package cn.briletia.gumpert.advertisment.thirdparty.ad.video

import android.app.Activity
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.video.IRewardAdEventCallback

/**
 * A loaded reward video of any SDK.
 */
interface SdkRewardVideoAd {
    fun show(activity: Activity, callback: IRewardAdEventCallback)
}
