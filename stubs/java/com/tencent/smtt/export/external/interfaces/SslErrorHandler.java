// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** Decides a load with an SSL error; cancel() stops it. */
public interface SslErrorHandler {
    void cancel();
}
