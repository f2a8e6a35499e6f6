// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** A failed load, as android.webkit.WebResourceError reports it. */
public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
