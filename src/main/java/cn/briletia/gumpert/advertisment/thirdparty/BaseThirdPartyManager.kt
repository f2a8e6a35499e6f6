/*
 * The contract each ad SDK wrapper implements. init takes the app id and name and reports through
 * an optional callback, isInitialized tells whether the SDK is ready, and loadRewardVideoAd
 * delivers a loaded ad or an error to its callback.
 */
package cn.briletia.gumpert.advertisment.thirdparty

import android.content.Context
import cn.briletia.gumpert.advertisment.thirdparty.callback.ThirdPartySdkInitCallback
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video.IRewardVideoAdLoadCallback

/**
 * One third-party ad SDK (see SdkPlatform): started once, then asked for reward videos.
 */
abstract class BaseThirdPartyManager {

    abstract fun init(context: Context, appId: String, appName: String, callback: ThirdPartySdkInitCallback?)

    abstract fun isInitialized(): Boolean

    abstract fun loadRewardVideoAd(context: Context, id: String, callback: IRewardVideoAdLoadCallback)
}
