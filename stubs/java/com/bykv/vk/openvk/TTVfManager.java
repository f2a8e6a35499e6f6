// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: the manager handed out after init.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfManager {
    private final Context appContext;
    private final TTVfConfig config;

    TTVfManager(Context appContext, TTVfConfig config) {
        this.appContext = appContext;
        this.config = config;
    }

    /** The real SDK asks for phone-state and location permissions here; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }

    public String getSDKVersion() {
        // A fixed text here; the real SDK returns its own version.
        return "stand-in";
    }
}
