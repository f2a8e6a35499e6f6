// Stand-in for the Tencent X5 web view SDK: hands on to android.webkit.
package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The X5 kernel's set-up. With android.webkit doing the work there is no kernel to load: the
 * settings are kept so they can be read back.
 */
public class QbSdk {
    private static final Map<String, Object> tbsSettings = new HashMap<>();

    public static void initTbsSettings(Map<String, Object> settings) {
        tbsSettings.putAll(settings);
    }
}
