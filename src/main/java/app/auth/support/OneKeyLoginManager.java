/*
 * Turns a carrier access token into the app's login token through a shared singleton.
 * loginWithAccessToken splits the first character off as a login type. buildAndSendToken then
 * packs the app id, token, account, device identifiers and fixed version fields into JSON,
 * AES-encrypts it with a key derived from the secret given to init, and Base64-encodes the result.
 * The final string, "A" + type + separator + cipher text, goes to ShanYanCore.onAuthSuccess, and
 * failures go to onAuthFailed with 1014. init must run first, because context and secretKey are
 * read on every request.
 */
package app.auth.support;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.tool.ShanYanCore;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.sdk.base.api.ToolUtils;

import app.auth.core.util.AesUtils;
import app.auth.core.util.LogUtils2;
import app.auth.core.util.PrefsHelper;
import app.auth.core.util.ResultUtils;

import org.json.JSONObject;

public class OneKeyLoginManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance. The
     * lock is ShanYanCore.class, so it is shared with any code that also locks on that class.
     */
    public static volatile OneKeyLoginManager instance = null;
    public Context context;
    public String secretKey;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (ShanYanCore.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is validated. A later call replaces both values for all subsequent requests.
     */
    public void init(Context context, String str) {
        this.context = context;
        this.secretKey = str;
    }

    public void loginWithAccessToken(String requestId, String accessToken, String account, boolean fromOneKeyActivity, long startTime, long cacheTime) {
        LogUtils2.logInfo("ProcessShanYanLogger", "_getOneKeyLoginStatus_isFinish=" + fromOneKeyActivity);
        if (ResultUtils.isNotEmpty(accessToken)) {
            // For accessToken "2xyz" the login type is "2" and "xyz" is passed on. A one-character
            // token leaves an empty real token.
            String mafLoginType = accessToken.substring(0, 1);
            String realAccessToken = accessToken.substring(1);
            ToolUtils.clearCache(context);
            buildAndSendToken(mafLoginType, requestId, realAccessToken, account, fromOneKeyActivity, startTime, cacheTime);
        } else {
            // On this path the current uptime goes before startTime and cacheTime, matching the
            // argument order of the failure call in buildAndSendToken.
            ShanYanCore.getInstance().onAuthFailed(1014, requestId,
                    ResultUtils.buildResult(1014, "accessToken为空", "getOneKeyLoginStatus--accessToken为空"), 3, "1014", "accessToken为空", SystemClock.uptimeMillis(), startTime, cacheTime);
        }
    }

    private void buildAndSendToken(String mafLoginType, String requestId, String accessToken, String account, boolean fromOneKeyActivity, long startTime, long cacheTime) {
        // This is taken before any work, so success and failure both report the same moment.
        long tokenTime = SystemClock.uptimeMillis();
        JSONObject jsonObject;
        String spAppId;
        try {
            spAppId = PrefsHelper.get(context, "appId", "");
            String spSeparatorConfig = PrefsHelper.get(context, "accountFlag", "");
            jsonObject = new JSONObject();
            jsonObject.put("ap", spAppId);
            jsonObject.put("tk", accessToken);
            jsonObject.put("au", account);
            jsonObject.put("dd", PrefsHelper.get(context, "DID", ""));
            jsonObject.put("ud", PrefsHelper.get(context, "uuid", ""));
            jsonObject.put("vs", "2.3.4.3");
            jsonObject.put("tp", "0");
            // Only login type "2" adds the "nlt" field; every other type leaves it out.
            if ("2".equals(mafLoginType)) {
                jsonObject.put("nlt", "1");
            }
            // The derived key string is split into its first 16 characters and the remainder for
            // encrypt. A string shorter than 16 characters throws here and is reported as 1014.
            String strKK = AesUtils.deriveKey(secretKey);
            String substring = strKK.substring(0, 16);
            String substring2 = strKK.substring(16);
            // Flag value 11 is URL_SAFE | NO_WRAP | NO_PADDING, which gives a single-line,
            // URL-safe string without '=' padding.
            String tk = Base64.encodeToString(AesUtils.encrypt(jsonObject.toString().getBytes("utf-8"), substring, substring2), 11);
            JSONObject oj = new JSONObject();
            String separator = "-";
            // With accountFlag "1" the app id is put in front of the separator
            if (ResultUtils.isNotEmpty(spSeparatorConfig) && "1".equals(spSeparatorConfig)) {
                // Example: with app id "X", accountFlag "1" and type "2", the token becomes
                // "A2X-<cipher>"; without the flag it is "A2-<cipher>".
                separator = spAppId + separator;
            }
            oj.put("token", "A" + mafLoginType + separator + tk);
            // The one-key activity is closed before the success callback.
            if (fromOneKeyActivity) finishOneKeyActivity();
            String tokenJson = oj.toString();
            // This resets the "timeend" value that PreLoginCallback sets to an expiry time.
            PrefsHelper.put(context, "timeend", 0L);
            ShanYanCore.getInstance().onAuthSuccess(1000, requestId, tokenJson, accessToken, tokenTime, startTime, cacheTime);
        } catch (Exception e) {
            e.printStackTrace();
            // The activity is also closed on failure, so it never stays open after a request made
            // from it.
            if (fromOneKeyActivity) finishOneKeyActivity();
            LogUtils2.logError("ExceptionShanYanTask", "getMobileNum Exception_e=", e);
            ShanYanCore.getInstance().onAuthFailed(1014, requestId, ResultUtils.buildResult(1014, e.getClass().getSimpleName(), "getMobileNum--Exception_e=" + e.toString()), 3, "1014", e.getClass().getSimpleName(), tokenTime, startTime, cacheTime);
        }
    }

    private void finishOneKeyActivity() {
        // The activity is finished only when the weak reference still holds one; otherwise this
        // does nothing.
        if (ShanYanOneKeyActivity.activityRef != null && ShanYanOneKeyActivity.activityRef.get() != null) {
            ShanYanOneKeyActivity.activityRef.get().finish();
        }
    }
}
