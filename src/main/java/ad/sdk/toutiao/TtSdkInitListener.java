/*
 * Receives the asynchronous TTVfSdk init result and writes TtSdkManager's shared static state. On
 * success it marks the SDK ready and creates the TTVfNative that later loads use. It then tells
 * the optional callback.
 */
package ad.sdk.toutiao;

import android.content.Context;

import cn.briletia.gumpert.advertisment.thirdparty.callback.ThirdPartySdkInitCallback;

import com.bykv.vk.openvk.TTVfSdk;

import org.jetbrains.annotations.Nullable;

public final class TtSdkInitListener implements TTVfSdk.InitCallback {
    public final ThirdPartySdkInitCallback callback;
    public final Context context;

    @Override
    public void success() {
        TtSdkManager.initialized = true;
        // Created only after init succeeds; loadRewardVideoAd uses it only when initialized is
        // true.
        TtSdkManager.adNative = TTVfSdk.getVfManager().createVfNative(this.context);
        ThirdPartySdkInitCallback initCallback = this.callback;
        if (initCallback != null) {
            initCallback.onSuccess();
        }

    }

    @Override
    public void fail(int code, @Nullable String message) {
        // Failure clears the flag, so later loads answer with the not-ready error.
        TtSdkManager.initialized = false;
        ThirdPartySdkInitCallback initCallback = this.callback;
        if (initCallback != null) {
            initCallback.onFailed();
        }

    }

    public TtSdkInitListener(ThirdPartySdkInitCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }
}
