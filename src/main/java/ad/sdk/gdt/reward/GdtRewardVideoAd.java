/*
 * Adapts one ExpressRewardVideoAD to the SdkRewardVideoAd interface by acting as its listener.
 * loadAd creates and loads the ad. Load-phase events (loaded, cached, error) go to the load
 * callback given at construction. Playback events go to the event callback that show stores, and
 * any that arrive before show are dropped.
 */
package ad.sdk.gdt.reward;

import android.app.Activity;
import android.content.Context;

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkRewardVideoAd;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.IAdEventCallback;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.event.video.IRewardAdEventCallback;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video.IRewardVideoAdLoadCallback;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GdtRewardVideoAd implements SdkRewardVideoAd, ExpressRewardVideoAdListener {
    @NotNull
    public final IRewardVideoAdLoadCallback loadCallback;
    @Nullable
    public IRewardAdEventCallback eventCallback;
    /**
     * Created by loadAd and used by show, so loadAd must run before show.
     */
    public ExpressRewardVideoAD ad;

    @NotNull
    public final IRewardVideoAdLoadCallback getLoadCallback() {
        return this.loadCallback;
    }

    @Override
    public void onAdLoaded() {
        // Passes this object itself to the caller as the loaded ad; the caller later calls show on
        // it.
        this.loadCallback.onAdLoaded(this);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onExpose() {
        IAdEventCallback callback = this.eventCallback;
        if (callback != null) {
            callback.onAdShow();
        }

    }

    @Override
    public void onReward(@Nullable Map<String, Object> map) {
        IRewardAdEventCallback callback = this.eventCallback;
        if (callback != null) {
            // The reward map is not inspected; any call is reported as a verified reward.
            callback.onRewardVerify();
        }

    }

    @Override
    public void onClick() {
        IRewardAdEventCallback callback = this.eventCallback;
        if (callback != null) {
            callback.onAdClick();
        }

    }

    @Override
    public void onVideoComplete() {
        IRewardAdEventCallback callback = this.eventCallback;
        if (callback != null) {
            callback.onVideoComplete();
        }

    }

    @Override
    public void onClose() {
        IAdEventCallback callback = this.eventCallback;
        if (callback != null) {
            callback.onAdClose();
        }

    }

    @Override
    public void onVideoCached() {
        this.loadCallback.onVideoCached();
    }

    @Override
    public void onError(@Nullable AdError error) {
        // A null error is dropped, so the load callback gets no error call for it.
        if (error != null) {
            this.loadCallback.onError(error.getErrorCode(), error.getErrorMsg());
        }

    }

    @Override
    public void show(@NotNull Activity activity, @NotNull IRewardAdEventCallback callback) {
        // Stored before showAD so that events fired while showing find the callback.
        this.eventCallback = callback;
        this.ad.showAD(activity);
    }

    public final void loadAd(@NotNull Context context, @NotNull String id) {
        this.ad = new ExpressRewardVideoAD(context, id, this);
        this.ad.loadAD();
    }

    public GdtRewardVideoAd(@NotNull IRewardVideoAdLoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }
}
