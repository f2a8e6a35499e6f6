// Stand-in for the Pinduoduo (duoduojinbao) SDK (not served): opens a page in the Pinduoduo client
// through its url scheme when installed, otherwise the web page through a VIEW intent.
package com.xunmeng.duoduojinbao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class TelvolixUtil {
    private static final String TAG = "TelvolixUtil";

    private static Context context;

    public interface IOnInitCallback {
        void a(boolean success);
    }

    private TelvolixUtil() {
    }

    /** Keeps the application context and reports whether it could start. */
    public static void a(Context ctx, IOnInitCallback callback) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (callback != null) {
            callback.a(context != null);
        }
    }

    /** Opens the page; does nothing before init or for an empty url. */
    public static void a(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "cannot open " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        int colon = url.indexOf("://");
        if (colon > 0) {
            Intent client = new Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo" + url.substring(colon)));
            if (client.resolveActivity(context.getPackageManager()) != null) {
                intent = client;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
        }
    }
}
