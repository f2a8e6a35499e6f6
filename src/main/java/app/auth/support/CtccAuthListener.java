package app.auth.support;

import android.os.SystemClock;

import cn.com.chinatelecom.account.api.ResultListener;

import com.chuanglan.shanyan_sdk.tool.a_2;

import app.auth.core.util.JsonUtils2;
import app.auth.core.util.LogUtils2;
import app.auth.core.util.ResultUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result listener for the ct auth call; success needs a non-empty result, result code 0 and a data
 * object.
 */
public class CtccAuthListener implements ResultListener {

    public final a_2 sdkController;
    public final String requestId;
    public final String sessionId;
    public final long startTime;
    public final long timeoutMillis;

    public CtccAuthListener(a_2 sdkController, String requestId, String sessionId, long startTime, long timeoutMillis) {
        this.sdkController = sdkController;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onResult(String result) {
        try {
            if (ResultUtils.isNotEmpty(result)) {
                LogUtils2.logValues("ProcessShanYanLogger", new Object[]{"ct auth", result});
                JSONObject object = new JSONObject(result);
                // The code is read from "result", not "resultCode"; a missing key reads as 0
                // through optInt, which counts as success here.
                int resultCode = object.optInt("result");
                if (resultCode == 0) {
                    //成功
                    JSONObject object2 = object.optJSONObject("data");
                    if (object2 != null) {
                        String number = object2.optString("number");
                        String accessCode = object2.optString("accessCode");
                        String gwAuth = object2.optString("gwAuth");
                        // Only accessCode and gwAuth are passed on; the parsed number is not
                        // forwarded.
                        a_2.a(sdkController, requestId, accessCode, gwAuth, sessionId, startTime,timeoutMillis);
                    } else {
                        sdkController.a(2003, requestId, ResultUtils.formatResult(resultCode, JsonUtils2.parseErrorMessage(result), result), 11, "2003", result, SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
                    }
                } else {
                    // Every failure path carries the raw result string as the message field so the
                    // source response is kept.
                    sdkController.a(2003, requestId, ResultUtils.formatResult(resultCode, JsonUtils2.parseErrorMessage(result), result), 11, "2003", result, SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
                }
            } else {
                // An empty or null result is reported as 2003 without parsing.
                sdkController.a(2003, requestId, ResultUtils.formatResult(2003, JsonUtils2.parseErrorMessage(result), result), 11, "2003", result, SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils2.logError("ExceptionShanYanTask", "mCTCCAuth--Exception_e=" + e.toString());
            sdkController.a(1014, requestId, ResultUtils.formatResult(1014, e.getClass().getSimpleName(), "mCTCCAuth--Exception_e=" +  e.toString()), 11, "2003", e.getClass().getSimpleName(),SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
        }
    }

}
