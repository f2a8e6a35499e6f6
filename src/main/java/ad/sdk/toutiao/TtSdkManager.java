/*
 * Wraps TTVfSdk as a singleton BaseThirdPartyManager that becomes ready asynchronously. init hands
 * the config to TTVfSdk along with a TtSdkInitListener, which later sets initialized and adNative.
 * Reward video loads are refused until then. Once ready, a load builds a VfSlot and routes the
 * result through TtRewardVideoLoadListener.
 */
package ad.sdk.toutiao;

import android.content.Context;

import cn.briletia.gumpert.advertisment.thirdparty.BaseThirdPartyManager;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ThirdPartySdkInitCallback;
import cn.briletia.gumpert.advertisment.thirdparty.callback.ad.load.video.IRewardVideoAdLoadCallback;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TtSdkManager extends BaseThirdPartyManager {
    public static boolean initialized;
    /**
     * Null until TtSdkInitListener.success runs; shared by all loads.
     */
    public static TTVfNative adNative;
    @NotNull
    public static final TtSdkManager instance;

    @Override
    public void init(@NotNull Context context, @NotNull String appId, @NotNull String appName, @Nullable ThirdPartySdkInitCallback callback) {
        // Returns before the SDK is ready; initialized stays false until the listener's success
        // call.
        TTVfSdk.init(context, (new TTVfConfig.Builder()).appId(appId).appName(appName).titleBarTheme(0).allowShowNotify(true).debug(true).directDownloadNetworkType(4).supportMultiProcess(false).build(), new TtSdkInitListener(callback, context));
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void loadRewardVideoAd(@NotNull Context context, @NotNull String id, @NotNull IRewardVideoAdLoadCallback callback) {
        if (!this.isInitialized()) {
            // A call made before init succeeds gets error code -1 at once, and no SDK request is
            // made.
            callback.onError(-1, "TT SDK is not ready");
        } else {
            VfSlot slot = (new VfSlot.Builder()).setCodeId(id).setOrientation(android.R.attr.orientation).build();
            adNative.loadRdVideoVr(slot, new TtRewardVideoLoadListener(callback));
        }
    }

    static {
        instance = new TtSdkManager();
    }
}
