/*
 * Handles the meta-info reply and runs its retry schedule. On error, retryLeft picks the next
 * step: above 1 it re-sends at once with one retry left, at exactly 1 it re-sends after five
 * minutes with none left, and at 0 or below it stops. On success it stores the "tk" token, starts
 * the extra-info request, and, if "ext_data" is present, passes it on ten seconds later to the
 * type-5 config step.
 */
package app.telvolix;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xunmeng.a.a.c.e_2;
import com.xunmeng.a.a.c.f_2;
import com.xunmeng.a.a.c.h_2;

import org.json.JSONObject;

public class MetaInfoRetryCallback implements h_2.a_2 {
    private static final String TAG = "Pdd.TelvoLixUtilImpl";
    private static final String USER_TOKEN = "pdd_token";

    public final int retryLeft;
    public final TelvolixManager host;

    public MetaInfoRetryCallback(TelvolixManager host, int retry) {
        this.host = host;
        retryLeft = retry;
    }

    @Override
    public void a(int code, String s) {
        f_2.d(TAG, "requestMetaInfoImpl onError, code:%s, err:%s， retryLeft:%s", code, s, retryLeft);
        // With init's value of 2, a first failure re-sends at once with 1, a second failure
        // re-sends after five minutes with 0, and a third failure stops, so at most three attempts
        // are made.
        if (retryLeft > 1) {
            new Handler(Looper.getMainLooper()).post(() -> retryNow());
        } else if (retryLeft == 1) {
            Handler handler = new Handler(Looper.getMainLooper());
            // 5分钟后重试
            handler.postDelayed(() -> retryLater(), 1000*60*5);
        }
    }

    @Override
    public void a(String s) {
        f_2.c(TAG, "requestMetaInfoImpl onSuccess:%s", s);
        // An empty body ends the flow without a retry, even though the request technically
        // succeeded.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            String pddToken = jsonObject.optString("tk", "");
            if (!TextUtils.isEmpty(pddToken)) {
                // The token must be saved before requestExtra, because buildCommonParams reads it
                // back from e_2 under the same key for the pddid field.
                e_2.b(USER_TOKEN, pddToken);
                TelvolixManager.requestExtra(host, TelvolixManager.getContext(host));
                JSONObject extData = jsonObject.optJSONObject("ext_data");
                if (null != extData) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> handleExtData(extData), 10000);
                }
            } else {
                f_2.c(TAG, "requestMetaInfoImpl is null");
            }
        } catch (Exception e) {
            // A malformed body is only logged, which ends the chain with no retry and no
            // extra-info request.
            f_2.c(TAG, "requestMetaInfoImpl JSONException:" + e);
        }
    }

    private void retryLater() {
        TelvolixManager.requestMetaInfo(host, 0);
    }

    private void retryNow() {
        TelvolixManager.requestMetaInfo(host, 1);
    }

    private void handleExtData(JSONObject ext) {
        TelvolixManager.handleType5Config(host, ext);
    }
}
