// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/** A request of a page load, as android.webkit.WebResourceRequest reports it. */
public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
