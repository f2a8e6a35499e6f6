/*
 * Relays playback events of a shown reward video ad to the web page. Each callback forwards a
 * fixed state code, together with this listener's ad type, to
 * ThirdPartyAdJsBridge.notifyRewardState, which serializes the state for JavaScript.
 */
package ad.rewardvideo.js;

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.video.IRewardAdEventCallback;

import org.jetbrains.annotations.NotNull;

public final class RewardAdEventListener implements IRewardAdEventCallback {

    /**
     * The bridge delivers states to the page, and adType is echoed in every report so it matches
     * the type the page asked for.
     */
    @NotNull
    public final ThirdPartyAdJsBridge bridge;
    public final int adType;

    public RewardAdEventListener(@NotNull final ThirdPartyAdJsBridge bridge, final int adType) {
        this.bridge = bridge;
        this.adType = adType;
    }

    @Override
    public void onAdClick() {
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 4, null);
    }

    @Override
    public void onAdClose() {
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 5, null);
    }

    @Override
    public void onAdShow() {
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 3, null);
    }

    @Override
    public void onRewardVerify() {
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 6, null);
    }

    @Override
    public void onVideoComplete() {
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 7, null);
    }

    @Override
    public void onVideoError() {
        // Playback errors reuse state 0, the same code that load failures send, but with code -1
        // and a fixed message instead of an error from the SDK.
        ThirdPartyAdJsBridge.notifyRewardState(bridge, adType, 0, new SdkVideoAdStateErrorInfo(-1,"穿山甲视频播放错误"));
    }

    @Override
    public void onSkippedVideo() {
    }
}
