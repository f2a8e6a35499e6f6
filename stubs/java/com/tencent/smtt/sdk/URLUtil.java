// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.sdk;

public class URLUtil {
    /** True for http:// and https:// URLs. */
    public static boolean isNetworkUrl(String url) {
        return android.webkit.URLUtil.isNetworkUrl(url);
    }
}
