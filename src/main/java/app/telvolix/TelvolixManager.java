/*
 * Singleton that runs the SDK's startup and link-opening flows. init stores the context and starts
 * a background meta-info request, which first checks a signed payload in the tail of an asset
 * image (setting appId, appKey and signValid) and then posts encrypted app and device parameters.
 * MetaInfoRetryCallback carries the chain on to the extra-info and optional type-5 requests.
 * openLink waits briefly on another thread for signValid, then builds a scheme URL with an
 * encrypted token, sends a report and starts an activity. Fields are written from worker threads
 * without locks.
 */
package app.telvolix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.xunmeng.a.a.c.e_2;
import com.xunmeng.a.a.c.f_2;
import com.xunmeng.a.a.c.h_2;
import com.xunmeng.duoduojinbao.TelvolixUtil;

import app.telvolix.common.core.NativeCrypto;
import app.telvolix.common.core.device.OaidHelper;
import app.telvolix.common.core.util.AppUtils;
import app.telvolix.common.core.util.HashUtils;
import app.telvolix.common.core.util.IoUtils;
import app.telvolix.common.core.util.SignDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelvolixManager {
    private static final String TAG = "Pdd.TelvoLixUtilImpl";
    private static final String USER_TOKEN = "pdd_token";
    private static final String PDDID = "pddid";
    private static final String APPID = "appid";
    private static final String PACKAGE_NAME = "package_name";
    private static final String SIGN = "signature";
    private static final String SCENE = "scene";
    private static final String CURRENT_SCENE = "1";
    private static final String OAID = "oaid";
    private static final String APP_VERSION = "app_version";
    private static final String LOCAL_VERIFY_RESULT = "local_verify_result";
    private static final String LOCAL_VERIFY_FAIL = "0";
    private static final String LOCAL_VERIFY_SUCCESS = "1";
    private static final String REQUEST_META_INFO = "/ot/juuj/aerb";
    private static final String PDDOPEN = "pddopen";
    private static final String ACTION_VIEW = "android.intent.action.VIEW";
    private static final int TYPE_5_CONFIG_VALUE_OPEN = 1;
    private static final String SDK_VERSION = "1.0.1";
    private static final String PDD_METHON_PREFIX_URL = "pinduoduo://com.xunmeng.pinduoduo/";
    private static final String WEB_SITE = "https://xg.pinduoduo.com";
    private static final String REPORT_URL = "https://paptk.pinduoduo.com/d.gif";
    // the payload is read from the last TAIL_LENGTH bytes of the picture
    private static final int TAIL_LENGTH = 1024;
    /**
     * Only the first 384 bytes of the 1024-byte tail are read. Within them, appId is at 32..63,
     * the client id at 64..95 and the encrypted sign at 128..383.
     */
    private static final int PAY_LOAD_LENGTH = 384;
    private static final int APP_ID_LENGTH = 32;
    private static final int ENCRYPT_SIGN_LENGTH = 256;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    public static volatile TelvolixManager instance = null;
    public TelvolixUtil.IOnInitCallback initCallback;
    public Context context;
    public String appId;
    public String appKey;
    /**
     * Stays null until checkSign has run once, so openWhenSignValid treats null as "not yet known"
     * and false as "failed".
     */
    public Boolean signValid = null;
    /**
     * One-shot guard, set before the request is built, so a repeated call returns even if the
     * first attempt failed.
     */
    public boolean extraRequested = false;
    /**
     * One-shot guard, set before the config is parsed, so later ext data is ignored even when the
     * first config was off or empty.
     */
    public boolean type5Handled = false;

    public static TelvolixManager getInstance() {
        if (null == instance) {
            synchronized (TelvolixManager.class) {
                if (null == instance) {
                    instance = new TelvolixManager();
                }
            }
        }
        return instance;
    }

    public static Context getContext(TelvolixManager host) {
        return host.context;
    }

    public void init(@NonNull Context context, TelvolixUtil.IOnInitCallback initCallback) {
        // Holding the application context lets the singleton outlive the caller's component. It
        // also allows the later startActivity call with FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        e_2.a(context);
        this.initCallback = initCallback;
        OaidHelper.init(context);
        // Starts with 2 retries left, which allows up to three meta-info attempts.
        runMetaInfoInBackground(2);
    }

    /**
     * Asks NativeCrypto for JSON holding base64 "key" and "data" fields, then joins the decoded
     * key bytes and data bytes into one array. For example, 16 key bytes plus 48 data bytes give
     * 64 bytes. The result is base64-encoded again and URL-encoded. It returns null on an empty
     * native result or on any exception.
     */
    private String mergeEncrypt(String offlineData) {
        try {
            String result = NativeCrypto.generate(offlineData.getBytes());
            if (TextUtils.isEmpty(result)) {
                f_2.c(TAG, "mergeEncrype nativeGenerate return null");
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            String encryptInfo = jsonObject.getString("key");
            String encryptData = jsonObject.getString("data");
            byte[] base = Base64.decode(encryptInfo, Base64.DEFAULT);
            byte[] data = Base64.decode(encryptData, Base64.DEFAULT);
            byte[] merge = new byte[base.length + data.length];
            System.arraycopy(base, 0, merge, 0, base.length);
            System.arraycopy(data, 0, merge, base.length, data.length);
            f_2.c(TAG, "merge len:%s :%s", merge.length, HashUtils.toHex(merge));
            // Base64.DEFAULT breaks lines every 76 characters, so CR and LF are removed to keep
            // the value a single token.
            String resultData = URLEncoder.encode(Base64.encodeToString(merge, Base64.DEFAULT).replaceAll("[\r\n]", ""), "UTF-8");
            f_2.c(TAG, "result len:%s :%s", resultData.length(), resultData);
            return resultData;
        } catch (Exception e) {
            return null;
        }
    }

    private void runMetaInfoInBackground(int retry) {
        // A new thread per call keeps the asset read and the network request off the caller's
        // thread.
        new Thread(() -> sendMetaInfoAsync(retry)).start();
    }

    private void doRequestExtra(Context context) {
        if (extraRequested) {
            return;
        }
        extraRequested = true;
        f_2.b(TAG, "doGetExtra");
        StringBuilder url = new StringBuilder();
        url.append(getBaseUrl()).append("/ot/juuj/extra");
        Map<String, String> extraData = buildCommonParams();
        String encryptData = NativeCrypto.getExtraInfo(context, extraData);
        String data = null;
        // If getExtraInfo returns empty, the request is still sent, with a null body.
        // doType5Config stops in that case instead.
        if (!TextUtils.isEmpty(encryptData)) {
            try {
                JSONObject object = new JSONObject();
                object.put("encryptInfo", encryptData);
                data = object.toString();
            } catch (JSONException e) {
                // ignore
            }
        } else {
            f_2.c(TAG, "doGetExtra getExtraInfo is null");
        }
        h_2.a(url.toString(), data, new DoGetExtraCallback(this));
    }

    /**
     * Static bridges like these three let the callback classes re-enter the private flows of a
     * given instance.
     */
    public static void requestMetaInfo(TelvolixManager host, int retry) {
        host.runMetaInfoInBackground(retry);
    }

    public static void requestExtra(TelvolixManager host, Context context1) {
        host.doRequestExtra(context1);
    }

    public static void handleType5Config(TelvolixManager host, JSONObject ext) {
        host.runType5ConfigInBackground(ext);
    }

    private void sendRequest(String url, String data, String tag) {
        f_2.c(TAG, "doRequest tag:%s, url:%s", tag, url);
        h_2.a(url, data, new DoRequestCallback(this, tag));
    }

    private void runType5ConfigInBackground(JSONObject ext) {
        new Thread(() -> doType5ConfigAsync(ext)).start();
    }

    /**
     * Depends on checkSign having set appId and on the token stored by MetaInfoRetryCallback.
     * Before those, appid is null and pddid is empty.
     */
    private Map<String, String> buildCommonParams() {
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put(PDDID, e_2.a(USER_TOKEN, ""));
        commonMap.put(APPID, appId);
        commonMap.put(PACKAGE_NAME, context.getPackageName());
        commonMap.put(SIGN, AppUtils.getSignature(context));
        return commonMap;
    }

    private void sendMetaInfo(int retry) {
        f_2.c(TAG, "requestMetaInfoImpl retry:%s", retry);
        h_2.a(getUserAgent());
        String data = null;
        String dataString = null;
        Map<String, String> metaMap;
        try {
            // checkSign sets appId and appKey as a side effect, so it must run before
            // buildCommonParams.
            signValid = checkSign();
            if (null != initCallback) {
                // Runs on the worker thread, not on the thread that called init.
                initCallback.a(signValid);
            }
            metaMap = buildCommonParams();
            metaMap.put(SCENE, CURRENT_SCENE);
            metaMap.put(OAID, OaidHelper.getOaid());
            f_2.c(TAG, "requestMetaInfoImpl oaid:%s", OaidHelper.getOaid());
            metaMap.put(APP_VERSION, AppUtils.getAppVersion(context));
            metaMap.put(LOCAL_VERIFY_RESULT, !signValid ? LOCAL_VERIFY_FAIL : LOCAL_VERIFY_SUCCESS);
            data = NativeCrypto.generateData(context, metaMap);
            if (TextUtils.isEmpty(data)) {
                f_2.c(TAG, "generate data is empty");
                // Returning here skips the request entirely, so no retry callback exists and the
                // chain ends.
                return;
            }
            JSONObject object = new JSONObject(data);
            object.put("platform", "android");
            dataString = object.toString();
        } catch (Throwable e) {
            // ignore
        }
        // Any other failure caught above still sends the request, with a null body, so the retry
        // callback runs.
        StringBuilder url = new StringBuilder();
        url.append(getBaseUrl()).append(REQUEST_META_INFO);
        f_2.c(TAG,"requestMetaInfoImpl url:%s, data.len:%s", url, null == dataString ? -1 : dataString.length());
        h_2.a(url.toString(), dataString, new MetaInfoRetryCallback(this, retry));
    }

    private void openPddLink(String url, String backUrl) {
        f_2.c(TAG, "loadPddImpl:%s", url);
        Uri uri = Uri.parse(url);
        if(PDDOPEN.equals(uri.getScheme())) {
            // pddopen links are unwrapped to their h5Url parameter. If that parameter is missing,
            // url becomes null and buildSchemeUrl returns null.
            url = uri.getQueryParameter("h5Url");
            f_2.c(TAG, "loadPddImpl fix pddopen:%s", url);
        }
        String scheme = buildSchemeUrl(url, backUrl);
        if(TextUtils.isEmpty(scheme)){
            f_2.c(TAG,"scheme is null");
            return;
        }
        try {
            f_2.c(TAG,"now start pdd:%s", scheme);
            Intent intent = new Intent(ACTION_VIEW, Uri.parse(scheme));
            // Required when starting an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            f_2.b(TAG, "start Activity err:" + e.toString());
        }
    }

    private void doType5Config(JSONObject ext) {
        if (type5Handled) {
            return;
        }
        type5Handled = true;
        String config = ext.optString("type_5_config");
        if (TextUtils.isEmpty(config)) {
            return;
        }
        int intConfig = 0;
        try {
            // A non-numeric value stays 0 and counts as off. For example, "1" proceeds while
            // "true" or "2" returns.
            intConfig = Integer.parseInt(config);
        } catch (Exception e) {
            // no op
        }
        if (TYPE_5_CONFIG_VALUE_OPEN != intConfig) {
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append(getBaseUrl()).append("/ot/juuj/extra");
        Map<String, String> extraData = buildCommonParams();
        extraData.put("data_type", "5");
        String encryptData = NativeCrypto.getExtraInfo(context, extraData);
        String data = null;
        if (!TextUtils.isEmpty(encryptData)) {
            try {
                JSONObject object = new JSONObject();
                object.put("encryptInfo", encryptData);
                data = object.toString();
            } catch (JSONException e) {
                // ignore
            }
        } else {
            f_2.c(TAG, "doType5Config is null");
            return;
        }
        sendRequest(url.toString(), data, "doType5Config");
    }

    private String buildSchemeUrl(String url, String back) {
        try {
            JSONObject object = new JSONObject();
            object.put("client_time", System.currentTimeMillis());
            object.put(APPID, appId);
            object.put(PDDID, e_2.a(USER_TOKEN, ""));
            object.put(PACKAGE_NAME, context.getPackageName());
            object.put(SIGN, AppUtils.getSignature(context));
            object.put("sdk_version", SDK_VERSION);
            // Stripping the prefix keeps only the path and query, for example "goods.html?id=5".
            if (url.startsWith(PDD_METHON_PREFIX_URL)) {
                url = url.substring(PDD_METHON_PREFIX_URL.length());
            }
            // "goods.html?id=5" becomes "goods.html?id=5&_x_ddjb_app_id=…", while "goods.html"
            // becomes "goods.html?_x_ddjb_app_id=…".
            if(url.contains("?") && url.contains("=")) {
                url += "&";
            } else {
                url += "?";
            }
            url += String.format("_x_ddjb_app_id=%s", URLEncoder.encode(appId, "UTF-8"));
            // If mergeEncrypt returns null, URLEncoder.encode throws, and the catch below turns
            // that into a null scheme.
            String scheme = String.format("pddopen://?ddjbToken=%s&h5Url=%s", URLEncoder.encode(mergeEncrypt(object.toString()), "UTF-8"), URLEncoder.encode(url, "UTF-8"));
            // The back-link, appKey and package parameters are added only when a back URL is
            // given.
            if (!TextUtils.isEmpty(back)) {
                scheme += String.format("&backUrl=%s&appKey=%s&packageId=%s", URLEncoder.encode(back, "UTF-8"), URLEncoder.encode(appKey, "UTF-8"), URLEncoder.encode(context.getPackageName(), "UTF-8"));
            }
            // url is added after the token is built, so only the report payload carries it.
            object.put("url", url);
            f_2.c(TAG, "reportString:%s", object.toString());
            String reportData = String.format("op=event&sub_op=app_act&ddjb_data=%s", mergeEncrypt(object.toString()));
            // Every scheme built also fires this report, and the report's outcome does not change
            // the returned scheme.
            h_2.a(getReportUrl(), reportData, new SdkReportCallback(this));
            return scheme;
        } catch (Exception e) {
            f_2.c(TAG, "Exception:%s", e.toString());
            return null;
        }
    }

    private void sendMetaInfoAsync(int retry) {
        sendMetaInfo(retry);
    }

    private void doType5ConfigAsync(JSONObject ext) {
        doType5Config(ext);
    }

    /**
     * Reads a payload from the last 1024 bytes of the bundled image, takes appId and appKey from
     * it, and hashes appId, appKey, package name and signing signature. The result is true only
     * when that hash equals the decrypted sign from the payload. Any I/O or decrypt failure
     * returns false.
     */
    private boolean checkSign() {
        boolean result;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open("duoduojinbao.jpg");
            // available() is used as the full asset length.
            long pictureLength = is.available();
            if (pictureLength <= TAIL_LENGTH) {
                f_2.c(TAG, "checkSign invalue pic, len:%s", pictureLength);
                return false;
            }
            // For a 5000-byte picture, 3976 bytes are skipped and bytes 3976..4359 are read.
            long skip = pictureLength-TAIL_LENGTH;
            // skip may move fewer bytes than asked, so it repeats until the whole offset is used.
            do {
                long skipped = is.skip(skip);
                skip -= skipped;
            } while (skip > 0);
            byte[] payLoad = new byte[PAY_LOAD_LENGTH];
            int payLoadOffset = 0;
            int bytesRead = 0;
            // read may return fewer bytes than requested, so it loops until 384 bytes are read or
            // the stream ends.
            while (payLoadOffset < PAY_LOAD_LENGTH
                    && (bytesRead = is.read(payLoad, payLoadOffset, PAY_LOAD_LENGTH-payLoadOffset)) != -1) {
                payLoadOffset += bytesRead;
            }
            byte[] appidBuffer = new byte[APP_ID_LENGTH];
            byte[] clientIdBuffer = new byte[APP_ID_LENGTH];
            byte[] encryptSignBuffer = new byte[ENCRYPT_SIGN_LENGTH];
            int payStart = 32;
            System.arraycopy(payLoad, payStart, appidBuffer, 0, APP_ID_LENGTH);
            payStart += APP_ID_LENGTH;
            System.arraycopy(payLoad, payStart, clientIdBuffer, 0, APP_ID_LENGTH);
            // the encrypted sign starts at offset 128 of the payload
            payStart = 128;
            System.arraycopy(payLoad, payStart, encryptSignBuffer, 0, ENCRYPT_SIGN_LENGTH);
            // Decodes with the platform default charset, and any padding bytes in the 32-byte
            // fields stay in the string.
            String originAppId = new String(appidBuffer);
            String originClientId = new String(clientIdBuffer);
            String encryptSign = new String(encryptSignBuffer);
            // Set before verification, so appId and appKey keep their values even when the check
            // fails.
            appId = originAppId;
            appKey = originClientId;
            f_2.c(TAG, "checkSign appid:%s, clientID:%s", appId, appKey);
            String textString = appId + appKey + context.getPackageName() + AppUtils.getSignature(context);
            byte[] digest = HashUtils.digest(textString.getBytes());
            byte[] decrypeSign = AppUtils.decodeSign(encryptSign);
            try {
                decrypeSign = SignDecryptor.decrypt(decrypeSign);
                result = AppUtils.isEqual(digest, decrypeSign);
                f_2.c(TAG, "checkSign result:%s", result);
            } catch (Exception e) {
                f_2.c(TAG, "checkSign decryptSign error:" + e.toString());
                return false;
            }
        } catch (IOException e) {
            f_2.c(TAG, "checkSign io error:" + e.toString());
            return false;
        } finally {
            // Runs on every exit path, including the early returns.
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    private String getBaseUrl() {
        return WEB_SITE;
    }

    public void openLink(String url, String back) {
        new Thread(() -> this.openWhenSignValid(url, back)).start();
    }

    private void openWhenSignValid(String url, String backUrl) {
        // Polls every 100 ms, at most ten times (about one second), for the startup check. If it
        // is still null after that, the link is not opened.
        if (signValid == null) {
            long wait = 1000;
            while (wait > 0 && signValid == null) {
                try {
                    Thread.sleep(100);
                } catch (Throwable ignore) {
                }
                wait -= 100;
            }
        }
        if (signValid != null && signValid) {
            openPddLink(url, backUrl);
        } else {
            f_2.c(TAG, "checkSignPass failed");
        }
    }

    private String getReportUrl() {
        return REPORT_URL;
    }

    /**
     * Tries the default WebView user agent (API 17 and up), then the http.agent system property.
     * If both are empty, it builds "Mozilla/5.0 (Linux; Android <release>; <model> Build/<id>)".
     */
    private String getUserAgent() {
        String userAgent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                f_2.b(TAG, "getDefaultUserAgent err:" + e);
            }
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent");
        }
        return TextUtils.isEmpty(userAgent) ?
                "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                        " Build/" + Build.ID + ")" :
                userAgent;
    }
}
