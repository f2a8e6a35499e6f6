// Stand-in for the GDT (Tencent ads) SDK: start-up; keeps the app id.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private Context appContext;
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initWith(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) return false;
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        return true;
    }

    public synchronized boolean isInitialized() {
        return appId != null;
    }

    public synchronized String getAppId() {
        return appId;
    }

    private GDTADManager() {
    }
}
