package ads.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

    @JavascriptInterface
    public final int deepLinkJump(@NotNull String url) {
        int i = 0;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            SatelLinkManager.INSTANCE.getContext().startActivity(intent);
            i = 1;
        } catch (ActivityNotFoundException e) {
        }
        return i;
    }

    @JavascriptInterface
    public final void adClick(@NotNull String url) {
        SatelLinkAd satelLinkAd = (SatelLinkAd) GsonUtil.INSTANCE.fromJson(url, SatelLinkAd.class);
        Context context = SatelLinkManager.INSTANCE.getContext();
        SatelLinkAdClickHelper.handleClickWithCallback(context, satelLinkAd, null);
    }

    @JavascriptInterface
    public final void adShow(@NotNull String url) {
        SatelLinkAd satelLinkAd = (SatelLinkAd) GsonUtil.INSTANCE.fromJson(url, SatelLinkAd.class);
        AdShowTracker.reportShow(satelLinkAd);
    }

    @JavascriptInterface
    @NotNull
    public final String getRequestParams() {
        return RequestParamsBuilder.INSTANCE.buildRequestJson();
    }

}
