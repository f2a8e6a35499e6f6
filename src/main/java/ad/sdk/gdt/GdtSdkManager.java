/*
 * Wraps GDTADManager as a singleton BaseThirdPartyManager. init starts the SDK synchronously and
 * reports the outcome to an optional callback. Each reward video request builds a new
 * GdtRewardVideoAd, which loads itself and answers the given callback. The static initialized flag
 * is shared process-wide.
 */
package ad.sdk.gdt;

import android.content.Context;

import cn.briletia.gumpert.advertisment.thirdparty.BaseThirdPartyManager;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ThirdPartySdkInitCallback;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video.IRewardVideoAdLoadCallback;

import com.qq.e.comm.managers.GDTADManager;

import ad.sdk.gdt.reward.GdtRewardVideoAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GdtSdkManager extends BaseThirdPartyManager {
    /**
     * Static, so one value serves every caller; only init sets it.
     */
    public static boolean initialized;
    @NotNull
    public static final GdtSdkManager instance;

    @Override
    public void init(@NotNull Context context, @NotNull String appId, @NotNull String appName, @Nullable ThirdPartySdkInitCallback callback) {
        // The flag is set right after initWith returns, so isInitialized only means init was
        // called; the callback hears whether initWith succeeded.
        boolean success = GDTADManager.getInstance().initWith(context, appId);
        initialized = true;
        // A null callback is allowed, and AdSdkLauncher passes one; the result of initWith is then
        // not reported anywhere.
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void loadRewardVideoAd(@NotNull Context context, @NotNull String id, @NotNull IRewardVideoAdLoadCallback callback) {
        (new GdtRewardVideoAd(callback)).loadAd(context, id);
    }

    static {
        instance = new GdtSdkManager();
    }
}
