/*
 * Handles the build step of an openByUrl route request. Completion is only logged. Failure is
 * logged and raised as a failed tracking alarm under the openByUrl API name.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.RouteRequestCallback;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.AlibcTrade;

public final class UrlBuildCallback implements RouteRequestCallback {
    @Override
    public void onBuildComplete(String url) {
        AlibcLogger.i(AlibcTrade.a(), "build request complete");
    }

    @Override
    public void onBuildFail(int code, String errorMsg) {
        AlibcLogger.e(AlibcTrade.a(), "build request fail: code = " + code + ", msg = " + errorMsg);
        // A new object holding only errorType 2 is built for each failure, and no trade callback
        // is notified.
        JSONObject trackParams = new JSONObject();
        trackParams.put("errorType", "2");
        AlibcUserTracker.getInstance().trackAlarm(false, "api_openByUrl_aliTradesdk", String.valueOf(code), errorMsg, trackParams);
    }
}
