/*
 * Forwards each TTRdVideoObject playback event to one IRewardAdEventCallback. A click on the video
 * bar is reported as onAdClick. The SDK's reward verification is reported as onRewardVerify.
 */
package ad.sdk.toutiao.reward;

import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.video.IRewardAdEventCallback;

import com.bykv.vk.openvk.TTRdVideoObject;

import org.jetbrains.annotations.Nullable;

public final class TtRewardInteractionListener implements TTRdVideoObject.RdVrInteractionListener {
    /**
     * Every handler calls this without a null check, so it must not be null.
     */
    public final IRewardAdEventCallback callback;

    @Override
    public void onShow() {
        this.callback.onAdShow();
    }

    @Override
    public void onVideoBarClick() {
        this.callback.onAdClick();
    }

    @Override
    public void onClose() {
        this.callback.onAdClose();
    }

    @Override
    public void onVideoComplete() {
        this.callback.onVideoComplete();
    }

    @Override
    public void onVideoError() {
        this.callback.onVideoError();
    }

    @Override
    public void onRdVerify(boolean verified, int amount, @Nullable String name, int code, @Nullable String message) {
        // Only a verified reward is reported; the amount, name, code and message are not passed
        // on, and an unverified result produces no call.
        if (verified) {
            this.callback.onRewardVerify();
        }
    }

    @Override
    public void onSkippedVideo() {
        this.callback.onSkippedVideo();
    }

    public TtRewardInteractionListener(IRewardAdEventCallback callback) {
        this.callback = callback;
    }
}
