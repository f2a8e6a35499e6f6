/*
 * Reacts to the result of building a route request for a component. A successful build is only
 * logged. A failed build is logged, reported to the render callback and raised as a failed
 * tracking alarm that carries the suite code and type.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.callback.RouteRequestCallback;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.AlibcTrade;

public final class ComponentBuildCallback implements RouteRequestCallback {

    public final AlibcComponentReRenderCallback renderCallback;
    public final JSONObject trackParams;
    public final String code;
    public final String type;

    public ComponentBuildCallback(AlibcComponentReRenderCallback renderCallback, final JSONObject trackParams, final String code, final String type) {
        this.renderCallback = renderCallback;
        this.trackParams = trackParams;
        this.code = code;
        this.type = type;
    }

    @Override
    public void onBuildComplete(String url) {
        AlibcLogger.i(AlibcTrade.a(), "build request complete");
    }

    @Override
    public void onBuildFail(int code, String errorMsg) {
        AlibcLogger.e(AlibcTrade.a(), "build request fail: code = " + code + ", msg = " + errorMsg);
        // The int failure code is sent as a string to both the render callback and the tracker.
        renderCallback.onFailure(String.valueOf(code), errorMsg);
        // This writes errorType and suiteCode into the shared trackParams object in place, so they
        // stay there for any later reader. suiteCode joins the two strings with a colon: code "A"
        // and type "B" give "A:B".
        trackParams.put("errorType", "2");
        trackParams.put("suiteCode", this.code + ":" + this.type);
        AlibcUserTracker.getInstance().trackAlarm(false, "api_getComponentByCode_aliTradesdk", String.valueOf(code), errorMsg, trackParams);
    }

}
