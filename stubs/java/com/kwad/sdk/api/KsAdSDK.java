// Stand-in for the Kuaishou (KS) ad SDK: start-up; keeps the config and hands out the loader.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static Context sContext;
    private static SdkConfig sConfig;
    private static KsLoadManager sLoadManager;

    public static synchronized boolean init(Context context, SdkConfig config) {
        if (config == null || config.getAppId().isEmpty()) return false;
        sContext = context.getApplicationContext();
        sConfig = config;
        sLoadManager = new KsLoadManager(sContext);
        return true;
    }

    /** The loader of the last successful init, or null before it. */
    public static synchronized KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    private KsAdSDK() {
    }
}
