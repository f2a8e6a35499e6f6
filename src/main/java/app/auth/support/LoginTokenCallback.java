/*
 * Handles the carrier's token reply for one login-auth request. If it carries a usable token, the
 * token goes to ShanYanCore.handleCmccToken; otherwise an error code goes to sdkCore.onAuthFailed.
 * The request id and the three timing values come from the constructor and are passed unchanged
 * into every outcome call, so each report stays tied to the request that started it. After most
 * failures, when autoQuit is set and an auth helper exists, the authorization activity is closed.
 * Any exception thrown while handling the reply is reported as 1014.
 */
package app.auth.support;

import com.chuanglan.shanyan_sdk.tool.ShanYanCore;
import com.cmic.gen.sdk.auth.GenTokenListener;

import app.auth.core.util.JsonUtils2;
import app.auth.core.util.LogUtils2;
import app.auth.core.util.PrefsHelper;
import app.auth.core.util.ResultUtils;

import org.json.JSONObject;

public class LoginTokenCallback implements GenTokenListener {

    public final ShanYanCore sdkCore;
    public final String requestId;
    public final boolean autoQuit;
    /**
     * startTime, cacheTime and endTime are never read here; they are only forwarded, in this
     * order, to handleCmccToken or onAuthFailed.
     */
    public final long startTime;
    public final long cacheTime;
    public final long endTime;

    public LoginTokenCallback(ShanYanCore sdkCore, String requestId, boolean autoQuit, long startTime, long cacheTime, long endTime) {
        this.sdkCore = sdkCore;
        this.requestId = requestId;
        this.autoQuit = autoQuit;
        this.startTime = startTime;
        this.cacheTime = cacheTime;
        this.endTime = endTime;
    }

    @Override
    public void onGetTokenComplete(int i, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("resultCode")) {
                    int resultCode = jsonObject.optInt("resultCode");
                    // Success needs both a "token" key and code 103000. A 103000 reply without
                    // "token" drops to the else branch below and, not being in the listed codes,
                    // is reported as 1003.
                    if (jsonObject.has("token") && resultCode == 103000) {
                        String token = jsonObject.optString("token");
                        if (ResultUtils.isNotEmpty(token)) {
                            // The "cmccSwitch" setting decides which token type is passed on
                            if (1 == PrefsHelper.get(ShanYanCore.getContext(sdkCore), "cmccSwitch", 1)) {
                                // With no stored cmccSwitch value the default 1 applies, so type
                                // "1" is forwarded; any other stored number selects "5".
                                ShanYanCore.handleCmccToken(sdkCore, requestId, "1", token, autoQuit, startTime, cacheTime, endTime);
                            } else {
                                ShanYanCore.handleCmccToken(sdkCore, requestId, "5", token, autoQuit, startTime, cacheTime, endTime);
                            }
                        } else {
                            // An empty token despite code 103000 is reported as 1003, but unlike
                            // the other failures it does not close the authorization activity.
                            sdkCore.onAuthFailed(1003, requestId, ResultUtils.buildResult(resultCode, JsonUtils2.toJsonString(jsonObject), "loginAuth()" + jsonObject.toString()), 4, resultCode + "", JsonUtils2.toJsonString(jsonObject), startTime, cacheTime, endTime);
                        }
                    } else {
                        // These five carrier codes are reported as 1007. Every other non-success
                        // code except 200020 is reported as 1003, with the carrier code kept as a
                        // string and the reply JSON attached.
                        if (resultCode == 102101 || resultCode == 102102 || resultCode == 102103 || resultCode == 200025 || resultCode == 102507) {
                            sdkCore.onAuthFailed(1007, requestId, ResultUtils.buildResult(resultCode, JsonUtils2.toJsonString(jsonObject), "loginAuth()" + jsonObject.toString()), 4, resultCode + "", JsonUtils2.toJsonString(jsonObject), startTime, cacheTime, endTime);
                        } else if (resultCode == 200020) {
                            // Code 200020 ends the callback with no success or failure report and
                            // leaves the activity open, so this class sends the caller no result
                            // for that request.
                            return;
                        } else {
                            sdkCore.onAuthFailed(1003, requestId, ResultUtils.buildResult(resultCode, JsonUtils2.toJsonString(jsonObject), "loginAuth()" + jsonObject.toString()), 4, resultCode + "", JsonUtils2.toJsonString(jsonObject), startTime, cacheTime, endTime);
                        }
                        // This runs after either the 1007 or the 1003 report above, so the
                        // activity closes only after the failure has been delivered.
                        if (autoQuit && ShanYanCore.getAuthnHelper(sdkCore) != null) {
                            ShanYanCore.getAuthnHelper(sdkCore).quitAuthActivity();
                        }
                    }
                } else {
                    // A reply without "resultCode" is reported with the fixed code 1003 in both
                    // places, where the carrier's own code would otherwise go.
                    sdkCore.onAuthFailed(1003, requestId, ResultUtils.buildResult(1003, JsonUtils2.toJsonString(jsonObject), "loginAuth()" + jsonObject.toString()), 4, "1003", JsonUtils2.toJsonString(jsonObject), startTime, cacheTime, endTime);
                    if (autoQuit && ShanYanCore.getAuthnHelper(sdkCore) != null) {
                        ShanYanCore.getAuthnHelper(sdkCore).quitAuthActivity();
                    }
                }
            } else {
                // A null reply has no JSON to attach, so a fixed text message fills the detail
                // fields.
                sdkCore.onAuthFailed(1003, requestId, ResultUtils.buildResult(1003, "SDK获取token失败", "SDK获取token失败"), 4, "1003", "SDK获取token失败", startTime, cacheTime, endTime);
                if (autoQuit && ShanYanCore.getAuthnHelper(sdkCore) != null) {
                    ShanYanCore.getAuthnHelper(sdkCore).quitAuthActivity();
                }
            }

        } catch (Exception e) {
            // This also catches exceptions from handleCmccToken and onAuthFailed. The exception's
            // simple class name becomes the failure message under code 1014.
            e.printStackTrace();
            LogUtils2.logError("ExceptionShanYanTask", "mCMCCLoginMethod--Exception_e=" + e.toString());
            sdkCore.onAuthFailed(1014, requestId, ResultUtils.buildResult(1014, e.getClass().getSimpleName(), "mCMCCLoginMethod--Exception_e=" + e.toString()), 4, "1014", e.getClass().getSimpleName(), startTime, cacheTime, endTime);
            if (autoQuit && ShanYanCore.getAuthnHelper(sdkCore) != null) {
                ShanYanCore.getAuthnHelper(sdkCore).quitAuthActivity();
            }
        }
    }
}
