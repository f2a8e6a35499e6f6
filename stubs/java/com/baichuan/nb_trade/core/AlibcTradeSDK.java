// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.baichuan.nb_trade.core;

import android.app.Application;

import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;

import java.util.Map;

public final class AlibcTradeSDK {
    private static Application application;

    private AlibcTradeSDK() {
    }

    /** Keeps the application; nothing else has to be set up, so it reports success at once. */
    public static void asyncInit(Application app, Map<String, Object> params, AlibcTradeInitCallback callback) {
        application = app;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static Application getApplication() {
        return application;
    }
}
