// Stand-in for the ShanYan (carrier one-key login) SDK's OneKeyLoginManager. The "carrier" is the
// phone's own SIM as Android reports it (TelephonyManager line-1 number): without a number there is
// no one-key login, as on a phone without a SIM. The token handed back carries that number for the
// backend stand-in's mobileValidateLogin.
package vendor.auth.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one process-wide instance whose init must run first: it holds the application context, and
 * without it the phone lookup gives an empty number and openLoginAuth fails at once. Every
 * listener is called synchronously, before the method that takes it returns, and
 * setPhoneInfoListener reports right away instead of keeping the listener. openLoginAuth stores
 * the login listener and the finish flag, then starts OneKeyAuthActivity, which calls back
 * onAuthPageShown, onAuthLogin or onAuthCancel; only onAuthCancel clears the stored listener. Init
 * success and phone-info success share code 1022, and each message is JSON with a single "message"
 * key.
 */
public class OneKeyLoginManager {
    public static final int CODE_INIT_SUCCESS = 1022;
    public static final int CODE_PHONE_INFO_SUCCESS = 1022;
    public static final int CODE_FAILED = 1023;
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CANCEL = 1011;

    private static volatile OneKeyLoginManager instance;

    private Context context;
    private String appId;
    private PrivacyConfig authConfig;
    private OneKeyLoginListener loginListener;
    private boolean finishAfterLogin;
    private WeakReference<Activity> authActivity;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        if (appId == null || appId.isEmpty()) {
            listener.getInitStatus(CODE_FAILED, result("appId为空"));
        } else {
            listener.getInitStatus(CODE_INIT_SUCCESS, result("初始化成功"));
        }
    }

    /** Pre-fetches the phone info (the masked number) that the auth page will show. */
    public void setPhoneInfoListener(GetPhoneInfoListener listener) {
        String number = phoneNumber();
        if (number.isEmpty()) {
            listener.getPhoneInfoStatus(CODE_FAILED, result("获取手机号失败"));
        } else {
            listener.getPhoneInfoStatus(CODE_PHONE_INFO_SUCCESS, result(maskedNumber(number)));
        }
    }

    public void setAuthConfig(PrivacyConfig config) {
        this.authConfig = config;
    }

    /**
     * Opens the auth page; openListener hears whether it opened, loginListener gets the login
     * result (code 1000 with {"token": ...}, or 1011 when the user leaves the page).
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (context == null) {
            openListener.getOpenLoginAuthStatus(CODE_FAILED, result("未初始化"));
            return;
        }
        String number = phoneNumber();
        if (number.isEmpty()) {
            openListener.getOpenLoginAuthStatus(CODE_FAILED, result("获取手机号失败"));
            return;
        }
        this.loginListener = loginListener;
        this.finishAfterLogin = isFinish;
        Intent intent = new Intent(context, OneKeyAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        openListener.getOpenLoginAuthStatus(CODE_SUCCESS, result("授权页拉起成功"));
    }

    public void finishAuthActivity() {
        Activity activity = authActivity == null ? null : authActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        authActivity = null;
    }

    PrivacyConfig getAuthConfig() {
        return authConfig;
    }

    String getMaskedNumber() {
        return maskedNumber(phoneNumber());
    }

    void onAuthPageShown(Activity activity) {
        authActivity = new WeakReference<>(activity);
    }

    void onAuthLogin(Activity activity) {
        OneKeyLoginListener listener = loginListener;
        String number = phoneNumber();
        if (finishAfterLogin) {
            activity.finish();
        }
        if (listener == null) {
            return;
        }
        if (number.isEmpty()) {
            listener.getOneKeyLoginStatus(CODE_FAILED, result("获取手机号失败"));
            return;
        }
        try {
            listener.getOneKeyLoginStatus(CODE_SUCCESS, new JSONObject().put("token", carrierToken(number)).toString());
        } catch (JSONException e) {
            listener.getOneKeyLoginStatus(CODE_FAILED, result(e.toString()));
        }
    }

    void onAuthCancel() {
        OneKeyLoginListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.getOneKeyLoginStatus(CODE_CANCEL, result("用户点击返回"));
        }
    }

    /** The carrier's token: the SIM's number, URL-safe Base64 encoded, behind the marker "SY". */
    static String carrierToken(String number) {
        return "SY" + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private String phoneNumber() {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number == null) {
                return "";
            }
            number = number.replaceAll("[^0-9]", "");
            // Numbers given with the country code (+86) are used without it.
            if (number.length() == 13 && number.startsWith("86")) {
                number = number.substring(2);
            }
            return number;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String maskedNumber(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String result(String message) {
        try {
            return new JSONObject().put("message", message).toString();
        } catch (JSONException e) {
            return message;
        }
    }
}
