// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** An SSL error of a load; the app only passes it on. */
public interface SslError {
}
