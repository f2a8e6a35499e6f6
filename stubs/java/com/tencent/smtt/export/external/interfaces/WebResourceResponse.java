// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** The answer to a request that failed with an HTTP error; the app only passes it on. */
public class WebResourceResponse {
    private final android.webkit.WebResourceResponse response;

    public WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }
}
