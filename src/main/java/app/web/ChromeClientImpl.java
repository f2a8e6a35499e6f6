/*
 * Passes WebView chrome events to the owning WebViewHelper. Page progress, completion, titles and
 * file-chooser requests go to its config, and JavaScript alerts appear as long toasts.
 */
package app.web;

import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.android.utils.ToastUtils2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChromeClientImpl extends WebChromeClient {
    /**
     * Owning helper; its context shows the toasts and its config receives every forwarded event.
     */
    public final WebViewHelper delegate;

    public ChromeClientImpl(WebViewHelper webViewHelper) {
        this.delegate = webViewHelper;
    }

    /**
     * Shows the alert text as a toast and confirms the alert, so the page's script goes on.
     * Returning true marks the alert as handled, so the WebView shows no dialog of its own.
     */
    @Override
    public boolean onJsAlert(@NotNull WebView webView, @NotNull String url, @NotNull String message, @NotNull JsResult jsResult) {
        Intrinsics.checkNotNullParameter(webView, "arg0");
        Intrinsics.checkNotNullParameter(url, "arg1");
        Intrinsics.checkNotNullParameter(message, "arg2");
        Intrinsics.checkNotNullParameter(jsResult, "arg3");
        ToastUtils2.show(this.delegate.getContext(), message, Toast.LENGTH_LONG);
        jsResult.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(@Nullable WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        this.delegate.getConfig().onProgressChanged(progress);
        // Every progress value is forwarded, and a value of 100 or more also reports the page as
        // finished to the config.
        if (progress >= 100) {
            this.delegate.getConfig().onPageFinished();
        }
    }

    @Override
    public void onReceivedTitle(@Nullable WebView webView, @Nullable String title) {
        super.onReceivedTitle(webView, title);
        // Null titles are dropped, so the config only receives non-null strings.
        if (title != null) {
            this.delegate.getConfig().onTitleReceived(title);
        }
    }

    @Override
    public boolean onShowFileChooser(@NotNull WebView webView, @NotNull ValueCallback<Uri[]> filePathCallback, @NotNull WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(filePathCallback, "filePathCallback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "fileChooserParams");
        // Returning true tells the WebView the chooser is handled here, so the config holds
        // filePathCallback and is the one that answers it.
        this.delegate.getConfig().onShowFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
