/*
 * Handles completion of click, deeplink and video pings sent through
 * AdShowTracker.sendTrackingUrls, and logs the filled URL by outcome.
 */
package ad.satel.report;

import app.time.AppLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class DspReportCallbackB implements Callback {
    public final String reportUrl;

    public DspReportCallbackB(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        AppLogger.INSTANCE.log("dspreportfailed", reportUrl);
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        AppLogger.INSTANCE.log("dspreportsuccess", reportUrl);
        // Closing the response returns its connection to the shared client's pool, and the body is
        // never read.
        response.close();

    }
}
