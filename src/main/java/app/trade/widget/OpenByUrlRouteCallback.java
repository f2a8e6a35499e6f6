/*
 * Turns a route completion code into a trade result, tracked under the openByUrl API name.
 * Negative codes become failures and zero or above become successes, each with a matching tracking
 * alarm.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.callback.AlibcRouteCallback;

public final class OpenByUrlRouteCallback implements AlibcRouteCallback {

    public final AlibcTradeCallback callback;
    public final JSONObject trackParams;

    public OpenByUrlRouteCallback(AlibcTradeCallback callback, JSONObject trackParams) {
        this.callback = callback;
        this.trackParams = trackParams;
    }

    @Override
    public void onRouteComplete(int result, String errorMsg) {
        AlibcLogger.i(AlibcTrade.a(), "route complete: code = " + result + ", msg = " + errorMsg);
        // With no trade callback, the completion is only logged and no tracking alarm is raised,
        // because this return comes before both branches.
        if (null == callback) {
            return;
        }
        // The error message reaches only onFailure; the alarm always receives an empty message.
        if (result < 0) {
            AlibcUserTracker.getInstance().trackAlarm(false, "api_openByUrl_aliTradesdk",
                    String.valueOf(result), "", trackParams);
            callback.onFailure(result, errorMsg);
            return;
        }
        AlibcUserTracker.getInstance().trackAlarm(true, "api_openByUrl_aliTradesdk",
                String.valueOf(result), "", trackParams);
        callback.onSuccess(result);
    }

}
