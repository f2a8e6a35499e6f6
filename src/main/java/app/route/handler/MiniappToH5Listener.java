/*
 * Network listener that finishes a miniapp-to-h5 url request made for NativeHandler, calling
 * NativeHandler.degradeToH5 once in each outcome with the fields captured at construction. It
 * records an alarm with the elapsed time from startTime and NativeHandler's recovery id. On error
 * the alarm fails and carries the server's error code and message; on a non-null success response
 * it passes.
 */
package app.route.handler;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Objects;

/**
 * Listener for the miniapp-to-h5 url request. Both outcomes degrade to h5, on error with the
 * original url and on success with the url the server returned, or the original url when it
 * returned none.
 */
public final class MiniappToH5Listener implements NetworkRequestListener {
    public final NativeHandler handler;
    /**
     * Millis captured when the request was made. Both callbacks subtract it to get costTime: a
     * start of 2000 and a reply at 2400 gives "400".
     */
    public final long startTime;
    public final String url;
    public final AlibcTradeContext context;
    public final AlibcDegradeType degradeType;
    public final String pageType;
    public final RouteRequest request;
    public final Map params;
    public final com.baichuan.nb_trade.distribute.d_2 callback;
    public final AlibcComponentReRenderCallback reRenderCallback;

    public MiniappToH5Listener(NativeHandler handler, long startTime, String url, AlibcTradeContext context, AlibcDegradeType degradeType, String pageType, RouteRequest request, Map params, com.baichuan.nb_trade.distribute.d_2 callback, AlibcComponentReRenderCallback reRenderCallback) {
        this.handler = handler;
        this.startTime = startTime;
        this.url = url;
        this.context = context;
        this.degradeType = degradeType;
        this.pageType = pageType;
        this.request = request;
        this.params = params;
        this.callback = callback;
        this.reRenderCallback = reRenderCallback;
    }

    @Override
    public final void onError(int code, NetworkResponse response) {
        long time = System.currentTimeMillis() - this.startTime;
        AlibcLogger.e(NativeHandler.getTag(), "covert fail: code = " + response.errorCode + ", msg = " + response.errorMsg);
        // Degrades before recording the alarm, using the original url since an error carries no
        // converted one.
        NativeHandler.degradeToH5(handler, context, degradeType, pageType, request, url, params, callback, this.reRenderCallback);
        JSONObject extArgs = new JSONObject();
        extArgs.put("costTime", String.valueOf(time));
        extArgs.put("bcRecoveryId", NativeHandler.getRecoveryId());
        extArgs.put("originalUrl", url);
        AlibcUserTracker.getInstance().trackAlarm(false, "api_convertMiniappToH5_aliTradesdk", response.errorCode, response.errorMsg, extArgs);
    }

    @Override
    public final void onSuccess(int code, NetworkResponse response) {
        if (response != null) {
            long time = System.currentTimeMillis() - this.startTime;
            JSONObject extArgs = new JSONObject();
            extArgs.put("costTime", String.valueOf(time));
            extArgs.put("bcRecoveryId", NativeHandler.getRecoveryId());
            extArgs.put("originalUrl", url);
            // The passing alarm is recorded as soon as the response is non-null, before its data
            // is examined, so an empty result still counts as a passing call.
            AlibcUserTracker.getInstance().trackAlarm(true, "api_convertMiniappToH5_aliTradesdk", "", "", extArgs);
            Map<String, Object> data = response.data;
            if (data != null) {
                // A missing "result" gives an empty destination url.
                String destUrl = Objects.toString(data.get("result"), "");
                AlibcLogger.i(NativeHandler.getTag(), "convert h5 url: " + destUrl);
                if (!TextUtils.isEmpty(destUrl)) {
                    // Returns right after degrading with the server url, so the fallback below
                    // does not degrade a second time.
                    NativeHandler.degradeToH5(handler, context, degradeType, pageType, request, destUrl, params, callback, this.reRenderCallback);
                    return;
                }
            }
        }
        // A null response, null data or empty result degrades with the original url, as on error,
        // so the route still completes.
        NativeHandler.degradeToH5(handler, context, degradeType, pageType, request, url, params, callback, this.reRenderCallback);
    }
}
