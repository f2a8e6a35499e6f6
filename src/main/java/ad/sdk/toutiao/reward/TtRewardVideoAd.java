/*
 * Holds a loaded TTRdVideoObject and shows it on request. It first attaches a new
 * TtRewardInteractionListener so playback events reach the callback given to show.
 */
package ad.sdk.toutiao.reward;

import android.app.Activity;

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkRewardVideoAd;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.video.IRewardAdEventCallback;

import com.bykv.vk.openvk.TTRdVideoObject;

import org.jetbrains.annotations.NotNull;

public final class TtRewardVideoAd implements SdkRewardVideoAd {
    @NotNull
    public final TTRdVideoObject ad;

    @NotNull
    public final TTRdVideoObject getAd() {
        return this.ad;
    }

    @Override
    public void show(@NotNull Activity activity, @NotNull IRewardAdEventCallback callback) {
        // Attached before showRdVideoVr so events from the start of playback reach the callback.
        this.ad.setRdVrInteractionListener(new TtRewardInteractionListener(callback));
        this.ad.showRdVideoVr(activity);
    }

    public TtRewardVideoAd(@NotNull TTRdVideoObject ad) {
        super();
        this.ad = ad;
    }
}
