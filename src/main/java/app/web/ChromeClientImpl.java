package app.web;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.android.utils.ToastUtils2;

import j.j.a.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chrome client that routes page progress, title, alert and file-chooser events to the helper's
 * config.
 */
public final class ChromeClientImpl extends WebChromeClient {
    public final WebViewHelper delegate;

    public ChromeClientImpl(WebViewHelper webViewHelper) {
        this.delegate = webViewHelper;
    }

    /**
     * Shows the alert text as a toast. Returning true marks the alert as handled, so the WebView
     * shows no dialog of its own.
     */
    @Override
    public boolean onJsAlert(@NotNull WebView webView, @NotNull String url, @NotNull String message, @NotNull JsResult jsResult) {
        Intrinsics.e(webView, "arg0");
        Intrinsics.e(url, "arg1");
        Intrinsics.e(message, "arg2");
        Intrinsics.e(jsResult, "arg3");
        ToastUtils2.show(WebViewHelper.getContext(this.delegate), message, 1);
        return true;
    }

    @Override
    public void onProgressChanged(@Nullable WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        WebViewHelper.getConfig(this.delegate).onProgress(progress);
        // Every progress step is reported first. Page-loaded fires only at 100 or above.
        if (progress >= 100) {
            WebViewHelper.getConfig(this.delegate).onPageLoaded();
        }
    }

    @Override
    public void onReceivedTitle(@Nullable WebView webView, @Nullable String title) {
        super.onReceivedTitle(webView, title);
        // Null titles are dropped, so the config only ever receives a non-null title.
        if (title != null) {
            WebViewHelper.getConfig(this.delegate).onTitle(title);
        }
    }

    /**
     * Returning true tells the WebView the chooser is handled. The config must then deliver the
     * result through filePathCallback.
     */
    @Override
    public boolean onShowFileChooser(@NotNull WebView webView, @NotNull ValueCallback<Uri[]> filePathCallback, @NotNull WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.e(webView, "webView");
        Intrinsics.e(filePathCallback, "filePathCallback");
        Intrinsics.e(fileChooserParams, "fileChooserParams");
        WebViewHelper.getConfig(this.delegate).onFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
