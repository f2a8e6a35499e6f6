/*
 * Turns a route completion code into a trade result. Negative codes are reported as failures and
 * zero or above as successes, and each outcome raises a matching tracking alarm under the
 * openByCode API name.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.callback.AlibcRouteCallback;

public final class OpenByCodeRouteCallback implements AlibcRouteCallback {

    public final JSONObject trackParams;
    public final AlibcTradeCallback tradeCallback;

    public OpenByCodeRouteCallback(JSONObject trackParams, AlibcTradeCallback callback) {
        this.trackParams = trackParams;
        this.tradeCallback = callback;
    }

    @Override
    public void onRouteComplete(int result, String errorMsg) {
        AlibcLogger.i(AlibcTrade.a(), "route complete: code = " + result + ", msg = " + errorMsg);
        // For example, result -1 raises a failed alarm and then calls onFailure, while 0 raises a
        // successful alarm and then calls onSuccess(0). The alarm message is empty in both cases.
        if (result < 0) {
            AlibcUserTracker.getInstance().trackAlarm(false, "api_openByCode_aliTradesdk",
                    String.valueOf(result), "", trackParams);
            tradeCallback.onFailure(result, errorMsg);
            return;
        }
        AlibcUserTracker.getInstance().trackAlarm(true, "api_openByCode_aliTradesdk",
                String.valueOf(result), "", trackParams);
        tradeCallback.onSuccess(result);
    }

}
