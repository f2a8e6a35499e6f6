// Stand-in for the Alibaba Baichuan authorisation dialog (not served): no Taobao authorisation
// service exists here, so the request is reported as failed.
package com.baichuan.nb_trade.auth;

import android.app.Activity;

import com.baichuan.nb_trade.callback.AuthCallback;

public final class TopAuth {
    private TopAuth() {
    }

    public static void showAuthDialog(Activity activity, int appIcon, String appName, String appKey, AuthCallback callback) {
        callback.onError("-1", "Taobao authorisation is not available");
    }
}
