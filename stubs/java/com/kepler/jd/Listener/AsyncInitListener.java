// Stand-in for the JD Kepler SDK (not served): only what app/ecommerce/jd calls.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
