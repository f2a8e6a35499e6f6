/*
 * Lets JavaScript in a WebView open deep links, report ad clicks and shows, and fetch request
 * parameters. Ad events arrive as JSON and are parsed into SatelLinkAd before going to the click
 * or show handler. No state is kept between calls, and every call uses the context held by
 * SatelLinkManager.
 */
package ads.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;
import cn.briletia.gumpert.advertisment.track.SatelLinkAdClickHelper;

import ad.satel.report.AdShowTracker;

import app.time.GsonUtil;

import org.jetbrains.annotations.NotNull;

public final class AdJsBridge {

    /**
     * Returns 1 only when an activity accepted the ACTION_VIEW intent, and 0 when no installed app
     * can handle the URL, so the script can tell the two cases apart.
     */
    @JavascriptInterface
    public final int deepLinkJump(@NotNull String url) {
        int opened = 0;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires NEW_TASK when starting an activity from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            SatelLinkManager.INSTANCE.getContext().startActivity(intent);
            opened = 1;
        } catch (ActivityNotFoundException e) {
        }
        return opened;
    }

    @JavascriptInterface
    public final void adClick(@NotNull String adJson) {
        // adJson must map onto SatelLinkAd, and the click is handled with a null callback.
        SatelLinkAd satelLinkAd = GsonUtil.INSTANCE.fromJson(adJson, SatelLinkAd.class);
        SatelLinkAdClickHelper.handleClickWithCallback(SatelLinkManager.INSTANCE.getContext(), satelLinkAd, null);
    }

    @JavascriptInterface
    public final void adShow(@NotNull String adJson) {
        SatelLinkAd satelLinkAd = GsonUtil.INSTANCE.fromJson(adJson, SatelLinkAd.class);
        AdShowTracker.reportShow(satelLinkAd);
    }

    @JavascriptInterface
    @NotNull
    public final String getRequestParams() {
        return RequestParamsBuilder.INSTANCE.buildRequestJson();
    }

}
