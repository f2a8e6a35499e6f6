/*
 * Handles the pre-login (number prefetch) reply for one request. When resultCode is 0 and
 * resultData holds both a mobile number and an access code, it stores them with an expiry time in
 * preferences and reports success through ShanYanCuccCore.onPreLoginSuccess. Every other reply
 * shape is reported through listener.onPreLoginFailed with 1023, and exceptions with 1014. Each
 * report carries the milliseconds elapsed since startTime, plus sdkTime and netTime passed through
 * unchanged.
 */
package app.auth.support;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.tool.ShanYanCuccCore;
import com.unikuwei.mianmi.account.shield.ResultListener;

import app.auth.core.util.LogUtils2;
import app.auth.core.util.PrefsHelper;
import app.auth.core.util.ResultUtils;

import org.json.JSONObject;

public class PreLoginCallback implements ResultListener {
    /**
     * Despite its name, this is the core object; it supplies the preferences context and receives
     * both the success and the failure callbacks.
     */
    public final ShanYanCuccCore listener;
    /**
     * This is prepended to the stored access code, for example prefix "P" with code "abc" is
     * stored as "Pabc".
     */
    public final String tokenPrefix;
    public final String requestId;
    public final int bizType;
    public final long startTime;
    public final long sdkTime;
    public final long netTime;

    public PreLoginCallback(ShanYanCuccCore listener, String tokenPrefix, String requestId, int bizType, long startTime, long sdkTime, long netTime) {
        this.listener = listener;
        this.tokenPrefix = tokenPrefix;
        this.requestId = requestId;
        this.bizType = bizType;
        this.startTime = startTime;
        this.sdkTime = sdkTime;
        this.netTime = netTime;
    }

    @Override
    public void onResult(String res) {
        try {
            // A reply that is not valid JSON throws here and is reported as 1014.
            JSONObject json = new JSONObject(res);
            LogUtils2.logObjects("ProcessShanYanLogger", "wo preinfo", json);
            // optInt yields 0 when the key is missing, so a reply without "resultCode" enters the
            // success branch. Its resultData is then "", and that case is reported as 1023.
            int resultCode = json.optInt("resultCode");
            String resultData = json.optString("resultData");
            String resultMsg = json.optString("resultMsg");
            if (resultCode == 0) {
                if (ResultUtils.isNotEmpty(resultData)) {
                    // resultData is a JSON string nested inside the reply and is parsed a second
                    // time; malformed content throws and ends as 1014.
                    JSONObject data = new JSONObject(resultData);
                    String fakeMobile = data.optString("mobile");
                    String accessCode = data.optString("accessCode");
                    if (ResultUtils.isNotEmpty(fakeMobile) && ResultUtils.isNotEmpty(accessCode)) {
                        // cuccPreFlag is read in seconds, with a default of 1800. Example: with
                        // the default, "timeend" becomes the current wall-clock time plus
                        // 1,800,000 ms. Elapsed times, by contrast, use uptimeMillis.
                        long timeEnd = PrefsHelper.get(ShanYanCuccCore.getContext(listener), "cuccPreFlag", 30 * 60L);
                        PrefsHelper.put(ShanYanCuccCore.getContext(listener), "timeend", System.currentTimeMillis() + (timeEnd * 1000L));
                        PrefsHelper.put(ShanYanCuccCore.getContext(listener), "cucc_fakeMobile", fakeMobile);
                        PrefsHelper.put(ShanYanCuccCore.getContext(listener), "cucc_accessCode", tokenPrefix + accessCode);
                        // requestId is passed twice, and the built result uses code 1022 together
                        // with the carrier's message.
                        ShanYanCuccCore.onPreLoginSuccess(listener,
                                requestId,
                                ResultUtils.buildResult(1022, resultMsg, "预取号成功"),
                                requestId,
                                bizType,
                                SystemClock.uptimeMillis() - startTime,
                                sdkTime,
                                netTime,
                                false,
                                resultMsg);
                    } else {
                        // A successful code without both mobile and accessCode is reported as
                        // 1023, with the raw reply as detail.
                        listener.onPreLoginFailed(1023,
                                requestId,
                                ResultUtils.buildResult(resultCode, resultMsg, res),
                                bizType,
                                resultCode + "",
                                resultMsg,
                                SystemClock.uptimeMillis() - startTime,
                                sdkTime,
                                netTime,
                                false);
                    }
                } else {
                    // An empty resultData under code 0 fails the same way as the branch above.
                    listener.onPreLoginFailed(1023,
                            requestId,
                            ResultUtils.buildResult(resultCode, resultMsg, res),
                            bizType,
                            resultCode + "",
                            resultMsg,
                            SystemClock.uptimeMillis() - startTime,
                            sdkTime,
                            netTime,
                            false);
                }
            } else {
                // Any non-zero carrier code is reported as 1023, with that code passed as a string
                // and the raw reply attached.
                listener.onPreLoginFailed(1023,
                        requestId,
                        ResultUtils.buildResult(resultCode, resultMsg, res),
                        bizType,
                        resultCode + "",
                        resultMsg,
                        SystemClock.uptimeMillis() - startTime,
                        sdkTime,
                        netTime,
                        false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logError("ExceptionShanYanTask", "mOperatePreCUCC--Exception_e=" + e);
            // Exceptions are reported as 1014, with the exception's simple class name as message
            // and the same timing values as the other paths.
            listener.onPreLoginFailed(1014, requestId, ResultUtils.buildResult(1014, e.getClass().getSimpleName(), "mOperatePreCUCC--Exception_e=" + e.toString()),
                    bizType,
                    "1014",
                    e.getClass().getSimpleName(),
                    SystemClock.uptimeMillis() - startTime,
                    sdkTime,
                    netTime,
                    false);
        }
    }
}
