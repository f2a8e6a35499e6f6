package app.auth.support;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.tool.a_2;
import com.cmic.gen.sdk.auth.GenTokenListener;

import app.auth.core.util.JsonUtils2;
import app.auth.core.util.LogUtils2;
import app.auth.core.util.ResultUtils;

import org.json.JSONObject;

/**
 * Token listener for the cm auth call; the code parameter is only logged, success is judged from
 * the JSON.
 */
public class CmccAuthListener implements GenTokenListener {

    public final a_2 sdkController;
    public final String requestId;
    public final String sessionId;
    public final long startTime;
    public final long timeoutMillis;

    public CmccAuthListener(a_2 sdkController, String requestId, String sessionId, long startTime, long timeoutMillis) {
        this.sdkController = sdkController;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onGetTokenComplete(int code, JSONObject result) {
        try {
            if (result != null) {
                LogUtils2.logValues("ProcessShanYanLogger", new Object[]{"cm auth", result, code});
                if (result.has("token")) {
                    String accessCode = result.optString("token");
                    int resultCode = result.optInt("resultCode");
                    // Success needs a non-empty token and resultCode 103000; a token with any
                    // other code is a failure.
                    if (!accessCode.isEmpty() && resultCode == 103000) {
                        a_2.a(sdkController, requestId, accessCode, "", sessionId, startTime,timeoutMillis);
                    } else {
                        // Here the string code is the source's own resultCode, while the no-token
                        // branch below sends "2003".
                        sdkController.a(2003, requestId, ResultUtils.formatResult(2003, JsonUtils2.getErrorMessage(result), "getPhoneInfo()" + result.toString()), 11, resultCode + "", JsonUtils2.getErrorDesc(result), SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
                    }
                } else {
                    sdkController.a(2003, requestId, ResultUtils.formatResult(2003, JsonUtils2.getErrorMessage(result), "getPhoneInfo()" + result.toString()), 11, "2003", JsonUtils2.getErrorDesc(result), SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
                }
            } else {
                // Null result reports the inner code 1023 under outer code 2003; the null check
                // inside the message always yields "null" here.
                sdkController.a(2003, requestId, ResultUtils.formatResult(1023, "SDK获取token失败", "getPhoneInfo()" + (result != null ? result.toString() : null)), 11, "2003", "SDK获取token失败", SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logError("ExceptionShanYanTask", "mCMCCAuth--Exception_e=" +  e.toString());
            // Any exception is reported as 1014 so the caller still receives a result.
            sdkController.a(1014, requestId, ResultUtils.formatResult(1014, e.getClass().getSimpleName(), "mCMCCAuth--Exception_e=" +  e.toString()), 11, "1014", e.getClass().getSimpleName(),SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
        }
    }

}
