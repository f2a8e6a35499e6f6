// Stand-in for the Alibaba Baichuan trade SDK (not served): opens the page in the Taobao / Tmall
// client through its url scheme when that client is installed, otherwise reports failure so the
// caller can show the web page itself.
package com.baichuan.nb_trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;

import java.util.Map;

public final class AlibcTrade {
    public static final int CODE_OPENED = 0;
    public static final int CODE_BAD_URL = 1;
    public static final int CODE_NO_CLIENT = 2;

    private AlibcTrade() {
    }

    /**
     * taokeParams, trackParams, openType, backUrl and degradeType go unused here, while the real
     * SDK applies them when it opens the page.
     */
    public static void openByUrl(Activity activity, String url, AlibcShowParams showParams,
                                 Map<String, String> taokeParams, Map<String, String> trackParams,
                                 AlibcTradeCallback callback) {
        int colon = url == null ? -1 : url.indexOf("://");
        if (TextUtils.isEmpty(url) || colon < 0) {
            callback.onFailure(CODE_BAD_URL, "no page to open: " + url);
            return;
        }
        String scheme = "tmall".equals(showParams.getClientType()) ? "tmall" : "taobao";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + url.substring(colon)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onFailure(CODE_NO_CLIENT, scheme + " client is not installed");
            return;
        }
        activity.startActivity(intent);
        callback.onSuccess(CODE_OPENED);
    }
}
