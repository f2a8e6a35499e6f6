// Stand-in for the JD Kepler SDK (not served): only what app/ecommerce/jd calls.
package com.kepler.jd.Listener;

/** Told how opening a page went: 0 opened, 3 no JD client, 4 bad url. */
public interface OpenAppAction {
    void onStatus(int status, String url);
}
