package app.auth.support;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.tool.a_2;
import com.unikuwei.mianmi.account.shield.ResultListener;

import app.auth.core.util.LogUtils2;
import app.auth.core.util.ResultUtils;

import org.json.JSONObject;

/**
 * Result listener for the wo auth call; turns its JSON result into either an access code hand-off
 * or a 2003 failure.
 */
public class CuccAuthListener implements ResultListener {

    public final a_2 sdkController;
    public final String requestId;
    public final String sessionId;
    public final long startTime;
    public final long timeoutMillis;

    public CuccAuthListener(a_2 sdkController, String requestId, String sessionId, long startTime, long timeoutMillis) {
        this.sdkController = sdkController;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            LogUtils2.logValues("ProcessShanYanLogger", new Object[]{"wo auth", object});
            int resultCode = object.optInt("resultCode");
            String resultData = object.optString("resultData");
            String resultMsg = object.optString("resultMsg");
            // Success needs both resultCode 0 and non-empty resultData; a 0 code with empty data
            // is still reported as 2003.
            if (resultCode == 0) {
                //成功
                if (ResultUtils.isNotEmpty(resultData)) {
                    JSONObject object2 = new JSONObject(resultData);
                    String accessCode = object2.optString("accessCode");
                    // No gwAuth value comes from this source, so an empty string is passed in its
                    // place.
                    a_2.a(sdkController, requestId, accessCode, "", sessionId, startTime,timeoutMillis);
                } else {
                    sdkController.a(2003, requestId, ResultUtils.formatResult(resultCode, resultMsg, result), 11, resultCode + "", resultMsg, SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
                }
            } else {
                sdkController.a(2003, requestId, ResultUtils.formatResult(resultCode, resultMsg, result), 11, resultCode + "", resultMsg, SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logError("ExceptionShanYanTask", "mCUCCAuth--Exception_e=" + e.toString());
            // Parse failures report code 1014 but carry "2003" as the string code, unlike the
            // other listeners' catch blocks.
            sdkController.a(1014, requestId, ResultUtils.formatResult(1014, e.getClass().getSimpleName(), "mCUCCAuth--Exception_e=" +  e.toString()), 11, "2003", e.getClass().getSimpleName(),SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
        }
    }

}
