// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: start-up. Keeps the config and answers the init
// callback on the main thread; ads come from TTVfNative.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTVfSdk {
    private static TTVfConfig sConfig;
    private static TTVfManager sManager;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static synchronized void init(Context context, TTVfConfig config, InitCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (config == null || config.getAppId().isEmpty()) {
            if (callback != null) main.post(() -> callback.fail(4000, "appId is empty"));
            return;
        }
        sConfig = config;
        sManager = new TTVfManager(context.getApplicationContext(), config);
        if (callback != null) main.post(callback::success);
    }

    public static synchronized boolean isInitSuccess() {
        return sManager != null;
    }

    /** The manager of the last successful init; throws before any. */
    public static synchronized TTVfManager getVfManager() {
        if (sManager == null) throw new IllegalStateException("TTVfSdk.init has not succeeded");
        return sManager;
    }

    private TTVfSdk() {
    }
}
