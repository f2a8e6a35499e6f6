// Stand-in for the Umeng share SDK (share panel handing on to the system share sheet).
package com.umeng.socialize;

/** The share platforms' app keys, kept for the share panel. */
public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String wxFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
