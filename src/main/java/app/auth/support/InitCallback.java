/*
 * Parses a JSON response string passed to a(String) and, when its retCode is "0" and a "data"
 * object is present, copies the data fields into preferences through PrefsHelper under matching
 * key names, then passes code 1022 to h_2.a. The other handled outcomes pass a numeric code to
 * sdk.a instead: 1032 for accOff of 1, 1002 for missing data or empty input, 1019 for a non-zero
 * retCode, 1014 for a JSONException and 1007 from the two-argument a. Every result carries
 * SystemClock.uptimeMillis() minus startTime, so startTime must be read from that same clock,
 * while timeout is forwarded unchanged.
 */
package app.auth.support;

import android.os.SystemClock;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.AuthState;
import app.auth.manager.SwitchManager;
import app.auth.util.LogUtils2;
import app.auth.util.PrefsHelper;
import app.auth.util.ResultUtils;
import com.chuanglan.shanyan_sdk.d.e_2;
import com.chuanglan.shanyan_sdk.tool.h_2;

public class InitCallback extends e_2 {
    /**
     * The value h_2.a(sdk) returns is the first argument of every PrefsHelper call below, and sdk
     * is also the target of every result call.
     */
    public final h_2 sdk;
    /**
     * Only written to the debug log; nothing is read from it.
     */
    public final Map params;
    /**
     * Forwarded with every result, and compared with 1 before the initResult step.
     */
    public final int requestType;
    public final long startTime;
    public final long timeout;

    public InitCallback(h_2 sdk, Map params, int requestType, long startTime, long timeout) {
        this.sdk = sdk;
        this.params = params;
        this.requestType = requestType;
        this.startTime = startTime;
        this.timeout = timeout;
    }

    @Override
    public void a(String result) {
        try {
            if (AuthState.isDebug && AuthState.isLogEnabled) {
                LogUtils2.info("ProcessShanYanLogger", "initStart params", params, "\nresult==", result);
            }
            int code;
            // Empty input skips JSON parsing entirely and takes the 1002 branch further down.
            if (ResultUtils.isNotEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String retCode = jsonObject.optString("retCode");
                // optString turns a numeric retCode into text too, so a JSON 0 and a JSON "0" both
                // match here.
                if ("0".equals(retCode)) {
                    JSONObject securityobject = jsonObject.optJSONObject("data");
                    if (securityobject != null) {
                        // optString yields an empty string for any missing key, so every field
                        // below is non-null and emptiness is the only absence test.
                        String cmccAppid = securityobject.optString("cmccAppid");
                        String cmccAppkey = securityobject.optString("cmccAppkey");
                        String cuccAppid = securityobject.optString("cuccAppid");
                        String cuccAppkey = securityobject.optString("cuccAppkey");
                        String woClientId = securityobject.optString("woClientId");
                        String woClientSecret = securityobject.optString("woClientSecret");
                        String ctccAppid = securityobject.optString("ctccAppid");
                        String ctccAppkey = securityobject.optString("ctccAppkey");
                        String appId = securityobject.optString("appId");
                        String reportFlag = securityobject.optString("reportFlag");
                        String reportCount = securityobject.optString("reportCount");
                        String reportMax = securityobject.optString("reportMax");
                        String cmccPreFlag = securityobject.optString("cmccPreFlag");
                        String cuccPreFlag = securityobject.optString("cuccPreFlag");
                        String ctccPreFlag = securityobject.optString("ctccPreFlag");
                        String initFlag = securityobject.optString("initFlag");
                        String authPageFlag = securityobject.optString("authPageFlag");
                        String preFailFlag = securityobject.optString("preFailFlag");
                        String ispStatus = securityobject.optString("ispStatus");
                        String pks = securityobject.optString("pks");
                        String cmccfn = securityobject.optString("cmccfn");
                        String accOff = securityobject.optString("accOff");
                        String accountFlag = securityobject.optString("accountFlag");
                        String pstyle = securityobject.optString("pstyle");
                        String ns = securityobject.optString("ns");
                        String backrp = securityobject.optString("backrp");
                        String rptDly = securityobject.optString("rptDly");
                        String sto = securityobject.optString("sto");
                        long currentTimeMillis = System.currentTimeMillis();
                        // Stored as wall-clock time, unlike the uptime values used for every
                        // elapsed time in this class.
                        PrefsHelper.putLong(h_2.a(sdk), "initTimestart", currentTimeMillis);
                        // These keys are written unconditionally, so a key missing from the
                        // response overwrites any earlier cached value with an empty string.
                        PrefsHelper.putString(h_2.a(sdk), "cmccAppid", cmccAppid);
                        PrefsHelper.putString(h_2.a(sdk), "cmccAppkey", cmccAppkey);
                        PrefsHelper.putString(h_2.a(sdk), "ctccAppid", ctccAppid);
                        PrefsHelper.putString(h_2.a(sdk), "ctccAppkey", ctccAppkey);
                        PrefsHelper.putString(h_2.a(sdk), "cuccAppid", cuccAppid);
                        PrefsHelper.putString(h_2.a(sdk), "cuccAppkey", cuccAppkey);
                        PrefsHelper.putString(h_2.a(sdk), "woClientId", woClientId);
                        PrefsHelper.putString(h_2.a(sdk), "woClientSecret", woClientSecret);
                        PrefsHelper.putString(h_2.a(sdk), "appId", appId);
                        // Set before the accOff check, so the cache flag and credentials stay
                        // stored even when the 1032 path returns.
                        PrefsHelper.putBoolean(h_2.a(sdk), "isInitCache", true);
                        // accOff 为 1 表示用户被禁用
                        if (ResultUtils.isNotEmpty(accOff)) {
                            // accOff is persisted before the comparison, so a value of 1 is kept
                            // in preferences as well as being passed on with code 1032.
                            PrefsHelper.putInt(h_2.a(sdk), "accOff", Integer.parseInt(String.valueOf(accOff)));
                            if (Integer.parseInt(String.valueOf(accOff)) == 1) {
                                sdk.a(1032, requestType, ResultUtils.buildResult(1032, "用户被禁用", "用户被禁用"), "1032", "check_error", SystemClock.uptimeMillis() - startTime, timeout);
                                // Returning here skips every remaining write, the ispStatus
                                // switches and the 1022 result.
                                return;
                            }
                        }
                        // The optional strings from here on are written only when non-empty, so an
                        // omitted key leaves the previously stored value in place.
                        if (ResultUtils.isNotEmpty(rptDly)) {
                            PrefsHelper.putString(h_2.a(sdk), "rptDly", rptDly);
                        }
                        if (ResultUtils.isNotEmpty(backrp)) {
                            PrefsHelper.putString(h_2.a(sdk), "backrp", backrp);
                        }
                        if (ResultUtils.isNotEmpty(ns)) {
                            PrefsHelper.putString(h_2.a(sdk), "ns", ns);
                        }
                        if (ResultUtils.isNotEmpty(pstyle)) {
                            PrefsHelper.putString(h_2.a(sdk), "pstyle", pstyle);
                        }
                        if (ResultUtils.isNotEmpty(cmccfn)) {
                            PrefsHelper.putString(h_2.a(sdk), "cmccfn", cmccfn);
                        }
                        if (ResultUtils.isNotEmpty(accountFlag)) {
                            PrefsHelper.putString(h_2.a(sdk), "accountFlag", accountFlag);
                        }
                        String initTimeOutValue;
                        String phoneInfoTimeOutValue;
                        String openLoginAuthTimeOutValue;
                        // sto is read as three comma-separated integers: "5,4,6" stores 5 as
                        // initTimeOut, 4 as getPhoneInfoTimeOut and 6 as openLoginAuthTimeOut; a
                        // value without a comma changes none of them.
                        if (ResultUtils.isNotEmpty(sto) && sto.contains(",")) {
                            String[] strings = sto.split(",");
                            initTimeOutValue = strings[0];
                            phoneInfoTimeOutValue = strings[1];
                            openLoginAuthTimeOutValue = strings[2];
                            PrefsHelper.putInt(h_2.a(sdk), "initTimeOut",
                                    Integer.parseInt(String.valueOf(initTimeOutValue)));
                            // The response's second value is used only while
                            // AuthState.phoneInfoTimeout equals 4; with that field at 8, "5,4,6"
                            // stores 8 instead.
                            if (4 == AuthState.phoneInfoTimeout) {
                                PrefsHelper.putInt(h_2.a(sdk), "getPhoneInfoTimeOut", Integer.parseInt(String.valueOf(phoneInfoTimeOutValue)));
                            } else {
                                PrefsHelper.putInt(h_2.a(sdk), "getPhoneInfoTimeOut", AuthState.phoneInfoTimeout);
                            }
                            PrefsHelper.putInt(h_2.a(sdk), "openLoginAuthTimeOut",
                                    Integer.parseInt(String.valueOf(openLoginAuthTimeOutValue)));
                        }
                        // These flags are parsed as long and stored as long, except reportMax,
                        // which is stored as an int.
                        if (ResultUtils.isNotEmpty(authPageFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "authPageFlag", Long.parseLong(authPageFlag));
                        }
                        if (ResultUtils.isNotEmpty(reportFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "reportFlag", Long.parseLong(reportFlag));
                        }
                        if (ResultUtils.isNotEmpty(reportCount)) {
                            PrefsHelper.putLong(h_2.a(sdk), "reportCount", Long.parseLong(reportCount));
                        }
                        if (ResultUtils.isNotEmpty(reportMax)) {
                            PrefsHelper.putInt(h_2.a(sdk), "reportMax", Integer.parseInt(reportMax));
                        }
                        if (ResultUtils.isNotEmpty(cmccPreFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "cmccPreFlag", Long.parseLong(cmccPreFlag));
                        }
                        if (ResultUtils.isNotEmpty(cuccPreFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "cuccPreFlag", Long.parseLong(cuccPreFlag));
                        }
                        if (ResultUtils.isNotEmpty(ctccPreFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "ctccPreFlag", Long.parseLong(ctccPreFlag));
                        }
                        // An empty or "0" initFlag is replaced by 1 * 60 * 60 = 3600, while any
                        // other value, say "7200", is stored as parsed.
                        if (ResultUtils.isEmpty(initFlag) || "0".equals(initFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "initFlag", 1 * 60 * 60L);
                        } else {
                            PrefsHelper.putLong(h_2.a(sdk), "initFlag", Long.parseLong(initFlag));
                        }
                        if (ResultUtils.isNotEmpty(preFailFlag)) {
                            PrefsHelper.putLong(h_2.a(sdk), "preFailFlag", Long.parseLong(preFailFlag));
                        }
                        // When the response carries no pks, the built-in constant below is stored
                        // instead, so the key always holds a non-empty value after success.
                        if (ResultUtils.isNotEmpty(pks)) {
                            PrefsHelper.putString(h_2.a(sdk), "pks", pks);
                        } else {
                            PrefsHelper.putString(h_2.a(sdk), "pks", "0MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJaqWkyQhbQ6EbYBFaxhfblDc3wmzSV27D/CncV6b1dG9DW/9rPqKLP9TvpcxA8OTgQR/WZ1YKwtcHJurR83spkCAwEAAQ==");
                        }
                        // ispStatus 每位依次为移动、联通、电信、沃 的开关
                        if (ResultUtils.isNotEmpty(ispStatus) && ispStatus.length() >= 4) {
                            // Each character is parsed as one decimal digit: "1101" yields cmcc 1,
                            // cucc 1, ctcc 0 and wo 1, and characters after the fourth are
                            // ignored.
                            int cmccFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(0)));
                            int cuccFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(1)));
                            int ctccFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(2)));
                            int woFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(3)));
                            // Cached switches default to 1, so on the first run any 0 in ispStatus
                            // counts as a change.
                            int cmccCache = PrefsHelper.getInt(h_2.a(sdk), "cmccSwitch", 1);
                            int cuccCache = PrefsHelper.getInt(h_2.a(sdk), "cuccSwitch", 1);
                            int ctccCache = PrefsHelper.getInt(h_2.a(sdk), "ctccSwitch", 1);
                            int woCache = PrefsHelper.getInt(h_2.a(sdk), "woSwitch", 1);
                            // The comparison must run before the writes below; writing first would
                            // make the cached and new values always equal and onSwitchChanged
                            // would never fire.
                            if (cmccCache != cmccFlag || cuccCache != cuccFlag ||
                                    ctccCache != ctccFlag || woFlag != woCache) {
                                SwitchManager.getInstance().onSwitchChanged(h_2.a(sdk));
                            }
                            PrefsHelper.putInt(h_2.a(sdk), "woSwitch", woFlag);
                            PrefsHelper.putInt(h_2.a(sdk), "cmccSwitch", cmccFlag);
                            PrefsHelper.putInt(h_2.a(sdk), "cuccSwitch", cuccFlag);
                            PrefsHelper.putInt(h_2.a(sdk), "ctccSwitch", ctccFlag);
                        } else if (ResultUtils.isNotEmpty(ispStatus) && ispStatus.length() == 3) {
                            int cmccFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(0)));
                            int cuccFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(1)));
                            int ctccFlag = Integer.parseInt(String.valueOf(ispStatus.charAt(2)));
                            PrefsHelper.putInt(h_2.a(sdk), "cmccSwitch", cmccFlag);
                            PrefsHelper.putInt(h_2.a(sdk), "cuccSwitch", cuccFlag);
                            PrefsHelper.putInt(h_2.a(sdk), "ctccSwitch", ctccFlag);
                            PrefsHelper.putInt(h_2.a(sdk), "woSwitch", 0);
                        }
                        // Runs only for requestType 1 while preResult is false or unset, setting
                        // initResult to true before the two-argument h_2.a call.
                        if (!PrefsHelper.getBoolean(h_2.a(sdk), "preResult", false) && requestType == 1) {
                            PrefsHelper.putBoolean(h_2.a(sdk), "initResult", true);
                            h_2.a(sdk, h_2.a(sdk));
                        }
                        // Code 1022 is passed with false only after every preference write above
                        // has finished.
                        h_2.a(sdk, requestType, "初始化成功", false, ResultUtils.buildResult(1022, "初始化成功", "初始化成功")
                                , SystemClock.uptimeMillis() - startTime, timeout);
                    } else {
                        // retCode was "0" but no "data" object was present, so code 1002 is passed
                        // together with retCode "0".
                        sdk.a(1002, requestType, ResultUtils.buildResult(1002, h_2.a(sdk, result), result)
                                , "" + retCode, h_2.a(sdk, result), SystemClock.uptimeMillis() - startTime, timeout);
                    }

                } else {
                    // A non-zero or missing retCode gives 1019, and that retCode text, possibly
                    // empty, is forwarded as the fourth argument.
                    code = 1019;
                    sdk.a(code, requestType, ResultUtils.buildResult(1019, h_2.a(sdk, result), result)
                            , "" + retCode, result, SystemClock.uptimeMillis() - startTime, timeout);
                }
            } else {
                // Here the fourth argument is the code itself, "1002", since no retCode was read.
                code = 1002;
                sdk.a(code, requestType, ResultUtils.buildResult(1002, h_2.a(sdk, result), result)
                        , "" + code, result, SystemClock.uptimeMillis() - startTime, timeout);
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor in this method throws JSONException, because the
            // opt* getters return defaults instead of throwing.
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "getOperatorData Exception_e=", e);
            sdk.a(1014, requestType, ResultUtils.buildResult(1014, e.getClass().getSimpleName(), "getOperatorData--Exception_e=" + e.toString()), "1014", e.getClass().getSimpleName()
                    , SystemClock.uptimeMillis() - startTime, timeout);

        }
    }

    /**
     * The two-argument callback always passes code 1007, with the function value as detail and the
     * message prefixed by "getOperatorInfo()".
     */
    @Override
    public void a(String message, String function) {
        sdk.a(1007, requestType, ResultUtils.buildResult(1007, function, "getOperatorInfo()" + message), "1007"
                , function, SystemClock.uptimeMillis() - startTime, timeout);
    }
}
