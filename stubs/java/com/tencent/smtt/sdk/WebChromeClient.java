// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** Page UI events of a {@link WebView}; {@link WebView#setWebChromeClient} hands android's on to it. */
public class WebChromeClient {
    /** What the page's file input accepts. */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }

    /** False lets the web view show its own alert. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** False: no chooser is shown, the page's file input gets nothing. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
