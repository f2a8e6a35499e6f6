/*
 * Logs the tracker's escaped server url under its tag. Reading that url is the tracker's first
 * use, so this must run only after the config is in place.
 */
package sdk.ads.core.util.tracking

import ad.satel.report.AdShowTracker
import android.app.Application
import app.time.AppLogger

/**
 * Starts the SatelLink report tracker once SatelLinkManager has its config: the tracker's client and
 * escaped server url are made on first use, so they must not be made before.
 */
fun Application.initTracker() {
    AppLogger.log(AdShowTracker.TAG, "tracker ready for " + AdShowTracker.escapedServerUrl())
}
