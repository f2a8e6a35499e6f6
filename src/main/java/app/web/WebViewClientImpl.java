/*
 * Handles navigation and load events for the WebView that belongs to a WebViewHelper, and logs
 * them along the way. On page start it sets the config's loading flag from the URL and then
 * notifies the config. Main-frame load errors for the page being shown are reported through
 * config.onError: by the request-based callback, and below Android M by the older code-based one.
 * SSL errors cancel the load. shouldOverrideUrlLoading sends each URL to the WebView's default
 * handling, to the helper's own load, to the app-link handler or to an external activity.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.time.AppLogger;

import cn.briletia.gumpert.monster.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewClientImpl extends WebViewClient {
    /**
     * Owning helper; its config receives loading and error notices, and the helper also loads URLs
     * and opens app links.
     */
    public final WebViewHelper delegate;

    public WebViewClientImpl(WebViewHelper webViewHelper) {
        this.delegate = webViewHelper;
    }

    @Override
    public void onLoadResource(@Nullable WebView webView, @Nullable String url) {
        super.onLoadResource(webView, url);
        // Logs each resource URL with a millisecond timestamp and takes no other action.
        AppLogger.INSTANCE.log("WebViewSettingHelper", "onLoadResource: " + url + "     \n time:" + System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(@NotNull WebView webView, @NotNull String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageFinished(webView, url);
        AppLogger.INSTANCE.log("WebViewSettingHelper", "onPageFinished: " + url);
    }

    @Override
    public void onPageStarted(@NotNull WebView webView, @NotNull String url, @Nullable Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageStarted(webView, url, bitmap);
        // A plain substring test anywhere in the URL. Both ?need_full_screen=1 and
        // #need_full_screen=1 set loading to true, while need_full_screen=0 sets it to false.
        if (url.contains("need_full_screen=1")) {
            this.delegate.getConfig().setLoading(true);
        } else {
            this.delegate.getConfig().setLoading(false);
        }
        // The flag is set first, so the config already sees it when told that the load has
        // started.
        this.delegate.getConfig().onPageLoadStarted();
        AppLogger.INSTANCE.log("WebViewSettingHelper", "onPageStarted: " + url + "    \n time:" + System.currentTimeMillis());
    }

    @Override
    public void onReceivedError(@NotNull WebView webView, @NotNull WebResourceRequest webResourceRequest, @NotNull WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        AppLogger.INSTANCE.log("WebViewSettingHelper", "onReceivedError(new Method): description:" + webResourceError.getDescription() + "  \n failingUrl " + webResourceRequest.getUrl());
        // Errors for subresources such as images or scripts are only logged.
        if (webResourceRequest.isForMainFrame()) {
            String uri = webResourceRequest.getUrl().toString();
            Intrinsics.checkNotNullExpressionValue(uri, "request.url.toString()");
            // Only failures of the page now shown count, and even then an ERROR_UNKNOWN code is
            // ignored.
            if ((Intrinsics.areEqual(uri, webView.getUrl()) || Intrinsics.areEqual(uri, webView.getOriginalUrl())) && webResourceError.getErrorCode() != ERROR_UNKNOWN) {
                boolean isCurrentUrl = true;
                if (!TextUtils.isEmpty(uri)) {
                    // The net rule is a non-empty URL equal to getUrl(). A failure that matches
                    // only getOriginalUrl() passes the test above but is not reported.
                    if (!Intrinsics.areEqual(uri, webView.getUrl())) {
                        isCurrentUrl = false;
                    }
                    if (isCurrentUrl) {
                        this.delegate.getConfig().onError();
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedHttpError(@Nullable WebView webView, @Nullable WebResourceRequest webResourceRequest, @Nullable WebResourceResponse webResourceResponse) {
        Uri url;
        AppLogger appLogger = AppLogger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("onReceivedHttpError: ");
        String str = null;
        // A null request or request URL is logged as the text null. HTTP errors are only logged,
        // never reported to the config.
        if (!(webResourceRequest == null || (url = webResourceRequest.getUrl()) == null)) {
            str = url.toString();
        }
        sb.append(str);
        appLogger.log("WebViewSettingHelper", sb.toString());
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(@Nullable WebView webView, @Nullable SslErrorHandler sslErrorHandler, @Nullable SslError sslError) {
        // Every SSL error cancels the load, and nothing is forwarded to the config here.
        if (sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

    /**
     * Network URLs with an UNKNOWN_TYPE hit test and no extra fall through to default loading. Other
     * network URLs are recorded as the reload URL and loaded. The app's own links go to the host;
     * other non-network URLs are sent to an external activity.
     */
    @Override
    public boolean shouldOverrideUrlLoading(@NotNull WebView webView, @NotNull String url) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(url, "url");
        AppLogger.INSTANCE.log("hitresult_test", "shouldOverrideUrlLoading: " + url + "   \n time:" + System.currentTimeMillis());
        // The hit test describes what was last touched in the page; UNKNOWN_TYPE with no extra
        // means no link or image was hit.
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        Intrinsics.checkNotNullExpressionValue(hitTestResult, "webView.hitTestResult");
        if (!URLUtil.isNetworkUrl(url) || hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE || hitTestResult.getExtra() != null) {
            if (URLUtil.isNetworkUrl(url)) {
                // The URL is stored through setReloadUrl and then loaded by the helper instead of
                // by the default path.
                this.delegate.setReloadUrl(url);
                this.delegate.load(url);
            } else if (url.startsWith(this.delegate.getContext().getString(R.string.deep_link_scheme))) {
                // The app's own links go to the host screen, which routes them
                this.delegate.openAppLink(url);
            } else {
                // When no app handles the URL the exception is ignored. The method still returns
                // true, so the WebView does not try to load the URL either.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the helper's
                    // context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.delegate.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(@Nullable WebView webView, int errorCode, @Nullable String description, @Nullable String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        AppLogger.INSTANCE.log("WebViewSettingHelper", "onReceivedError: code:" + errorCode + "   \n description:" + description + "  \n failingUrl " + failingUrl);
        // On M and later the request-based overload above does the reporting, so this one only
        // logs there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (failingUrl == null || Intrinsics.areEqual(failingUrl, webView == null ? null : webView.getUrl()) || Intrinsics.areEqual(failingUrl, webView == null ? null : webView.getOriginalUrl())) {
                // A null failingUrl passes the match above but fails here unless the code is
                // ERROR_BAD_URL, and it then fails the emptiness test below. So onError needs a
                // non-empty failingUrl equal to getUrl() and a code other than ERROR_UNKNOWN.
                if ((failingUrl != null || errorCode == ERROR_BAD_URL) && errorCode != ERROR_UNKNOWN) {
                    if (!TextUtils.isEmpty(failingUrl)) {
                        String url = webView == null ? null : webView.getUrl();
                        if (failingUrl.equals(url)) {
                            this.delegate.getConfig().onError();
                        }
                    }
                }
            }
        }
    }
}
