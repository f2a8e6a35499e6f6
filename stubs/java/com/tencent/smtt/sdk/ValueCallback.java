// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.sdk;

/** Receives a value the web view hands back (script results, chosen files). */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
