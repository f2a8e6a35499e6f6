/*
 * Bridges TTVfNative reward video load events to one IRewardVideoAdLoadCallback. Errors pass
 * through with their code and message. A loaded TTRdVideoObject is wrapped in a TtRewardVideoAd
 * and handed to the callback. The cache event carrying the ad is forwarded as onVideoCached.
 */
package ad.sdk.toutiao;

import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video.IRewardVideoAdLoadCallback;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;

import ad.sdk.toutiao.reward.TtRewardVideoAd;

import org.jetbrains.annotations.NotNull;

public final class TtRewardVideoLoadListener implements TTVfNative.RdVideoVfListener {
    public final IRewardVideoAdLoadCallback loadCallback;

    @Override
    public void onError(int code, @NotNull String message) {
        this.loadCallback.onError(code, message);
    }

    @Override
    public void onRdVideoVrLoad(@NotNull TTRdVideoObject ad) {
        this.loadCallback.onAdLoaded(new TtRewardVideoAd(ad));
    }

    @Override
    public void onRdVideoCached(@NotNull TTRdVideoObject ad) {
        this.loadCallback.onVideoCached();
    }

    @Override
    public void onRdVideoCached() {
    }

    public TtRewardVideoLoadListener(IRewardVideoAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
