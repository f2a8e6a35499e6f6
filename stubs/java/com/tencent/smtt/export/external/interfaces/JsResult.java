// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** The page's pending alert/confirm/prompt; confirm() lets the page's script go on. */
public interface JsResult {
    void confirm();

    void cancel();
}
