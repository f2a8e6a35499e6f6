/*
 * Handles the build step of an openByCode route request. Completion only logs the built node.
 * Failure logs the code and message, reports them to the trade callback and raises a failed
 * tracking alarm under the openByCode API name with the given tracking parameters.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.callback.RouteRequestCallback;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.AlibcTrade;

public final class OpenByCodeBuildCallback implements RouteRequestCallback {

    public final AlibcTradeCallback callback;
    public final JSONObject trackParams;

    public OpenByCodeBuildCallback(AlibcTradeCallback callback, JSONObject trackParams) {
        this.callback = callback;
        this.trackParams = trackParams;
    }

    @Override
    public void onBuildComplete(String node) {
        AlibcLogger.i(AlibcTrade.a(), "build request complete：node = " + node);
    }

    @Override
    public void onBuildFail(int errorCode, String errorMsg) {
        AlibcLogger.e(AlibcTrade.a(), "build request fail: code = " + errorCode + ", msg = " + errorMsg);
        // The trade callback is notified before the alarm is raised, so callback must not be null.
        callback.onFailure(errorCode, errorMsg);
        AlibcUserTracker.getInstance().trackAlarm(false, "api_openByCode_aliTradesdk",
                String.valueOf(errorCode), errorMsg, trackParams);
    }

}
