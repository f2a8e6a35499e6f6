// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.sdk;

/** The web views' cookie store: android.webkit.CookieManager. */
public class CookieManager {
    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
}
