// Stand-in for the JD Kepler SDK (not served): only what app/ecommerce/jd calls.
package com.kepler.jd.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/** Extra key/value pairs sent along with an opened page. */
public class KeplerAttachParameter {
    private final Map<String, String> params = new HashMap<>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
