/*
 * Receives the outcome of a reward video load and reports it to the page through the bridge. A
 * successful load also makes the bridge show the ad.
 */
package ad.rewardvideo.js;

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkRewardVideoAd;
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video.IRewardVideoAdLoadCallback;

import org.jetbrains.annotations.NotNull;

public final class RewardVideoLoadListener implements IRewardVideoAdLoadCallback {
    @NotNull public final ThirdPartyAdJsBridge bridge;
    public final int adType;

    public RewardVideoLoadListener(@NotNull final ThirdPartyAdJsBridge bridge, final int adType) {
        this.bridge = bridge;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded(@NotNull final  SdkRewardVideoAd ad) {
        // State 1 is sent before the ad is shown, so the page sees the load report ahead of
        // show-time states 3 to 7.
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 1, null);
        ThirdPartyAdJsBridge.onRewardAdLoaded(bridge, adType, ad);

    }
    @Override
    public void onVideoCached() {
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 2, null);
    }
    @Override
    public void onError(final int code, @NotNull final String msg) {
        // Load failures send state 0 with the SDK's own code and message.
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 0, new SdkVideoAdStateErrorInfo(code, msg));
    }
}
