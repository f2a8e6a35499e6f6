/*
 * Receives the reply to the request that TopAuthTask sends and forwards it to the AuthCallback
 * held by the task's click listener. It then reports an alarm whose costTime is the time elapsed
 * since startTime. In both paths the callback is notified before tracking, so a tracking exception
 * cannot stop the caller from getting its result.
 */
package app.auth;

import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class TopAuthCallback implements NetworkRequestListener {
    public final TopAuthTask task;
    public final long startTime;

    public TopAuthCallback(TopAuthTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public final void onError(int requestType, NetworkResponse response) {
        String errorCode = response.errorCode;
        String errorMsg = response.errorMsg;
        this.task.clickListener.callback.onError(errorCode, errorMsg);
        JSONObject trackData = new JSONObject();
        trackData.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
        AlibcUserTracker.getInstance().trackAlarm(false, "api_topAuth", errorCode, errorMsg, trackData);
    }

    @Override
    public final void onSuccess(int requestType, NetworkResponse response) {
        Map<String, Object> data = response.data;
        // A missing key gives the text "null", because String.valueOf turns a null value into that
        // string. expires_in is passed on as text, not as a number.
        String accessToken = String.valueOf(data.get("access_token"));
        String expiresIn = String.valueOf(data.get("expires_in"));
        this.task.clickListener.callback.onSuccess(accessToken, expiresIn);
        JSONObject trackData = new JSONObject();
        trackData.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
        AlibcUserTracker.getInstance().trackAlarm(true, "api_topAuth", "", "", trackData);
    }
}
