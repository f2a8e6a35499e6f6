// Stand-in for the JD Kepler SDK (not served): opens the page in the JD client through its url
// scheme when the client is installed, otherwise reports status 3 so the caller can show the web
// page itself.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public final class KeplerApiManager {
    public static final int STATUS_OPENED = 0;
    public static final int STATUS_NO_CLIENT = 3;
    public static final int STATUS_BAD_URL = 4;

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    private static Application application;

    private KeplerApiManager() {
    }

    /** Keeps the application; an empty key or secret fails, as no app could be registered. */
    public static void asyncInitSdk(Application app, String appKey, String appSecret, AsyncInitListener listener) {
        application = app;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            listener.onFailure();
        } else {
            listener.onSuccess();
        }
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
        int colon = url == null ? -1 : url.indexOf("://");
        if (TextUtils.isEmpty(url) || colon < 0) {
            action.onStatus(STATUS_BAD_URL, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.jdmobile" + url.substring(colon)));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            action.onStatus(STATUS_NO_CLIENT, url);
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        action.onStatus(STATUS_OPENED, url);
    }
}
