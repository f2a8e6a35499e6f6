// Stand-in for the CSJ (Pangle "vk") ad SDK: start-up. Starts at once (answering on the main
// thread) when an app id is given, fails otherwise.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTVfSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static TTVfManager manager;

    public static void init(Context context, TTVfConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                if (callback != null) callback.fail(4000, "app id is empty");
                return;
            }
            manager = new TTVfManager();
            if (callback != null) callback.success();
        });
    }

    public static TTVfManager getVfManager() {
        if (manager == null) {
            throw new IllegalStateException("TTVfSdk is not initialized");
        }
        return manager;
    }
}
