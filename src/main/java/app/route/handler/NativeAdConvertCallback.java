/*
 * Takes the result of NativeHandler's ad conversion and hands it to
 * NativeHandler.handleConvertResult with the handler, request, context, callbacks and adConverted
 * flag captured at construction. Each outcome first sends a trace log with the method name and
 * inputs, including the request and recovery id. The log also records the returned values and
 * elapsed time, and a taokeBiz alarm is recorded alongside. Only a non-empty converted url
 * replaces the original url and is passed with a final argument of true. A failure or an empty url
 * passes the original url with false.
 */
package app.route.handler;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * NativeHandler 转链回调
 */
public final class NativeAdConvertCallback implements CpsCommitCallback {
    public final NativeHandler handler;
    /**
     * Millis captured before conversion; time in both callbacks is the current time minus this
     * value.
     */
    public final long startTime;
    public final String url;
    public final RouteRequest request;
    public final com.baichuan.nb_trade.distribute.d_2 callback;
    public final AlibcTradeContext context;
    public final AlibcComponentReRenderCallback reRenderCallback;
    /**
     * Passed through unchanged to handleConvertResult; this class never reads it.
     */
    public final boolean adConverted;

    public NativeAdConvertCallback(NativeHandler handler, long startTime, String url, RouteRequest request, AlibcTradeContext context, com.baichuan.nb_trade.distribute.d_2 callback, AlibcComponentReRenderCallback reRenderCallback, boolean adConverted) {
        this.handler = handler;
        this.startTime = startTime;
        this.url = url;
        this.request = request;
        this.context = context;
        this.callback = callback;
        this.reRenderCallback = reRenderCallback;
        this.adConverted = adConverted;
    }

    @Override // com.alibaba.alibcprotocol.callback.CpsCommitCallback
    public final void onFail(String code, String msg) {
        long time = System.currentTimeMillis() - startTime;
        Map<String, String> map = new HashMap<>();
        map.put("【方法名】", "NativeHandler@executeAdConvert");
        map.put("【入参】", "url: " + url + "\nrecoveryId: " + NativeHandler.getRecoveryId() + "\nrequest: " + request.toString());
        map.put("【返回】", "code: " + code + "\nmsg: " + msg + "\ncost: " + time + "ms");
        // Only the failure log carries an error code entry, and its event name differs from the
        // success log's.
        map.put("错误码", "BC1006");
        AlibcProtocolUtils.sendTraceLog(false, "baichuan", "OPEN@EXECUTE_EXECUTE_ADCONVERT", "BC_API_CALL", "执行转链", map);
        JSONObject extArgs = new JSONObject();
        extArgs.put("originalUrl", url);
        extArgs.put("bcRecoveryId", NativeHandler.getRecoveryId());
        extArgs.put("costTime", String.valueOf(time));
        AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", code, msg, extArgs);
        // On failure the original url goes on with false, so handleConvertResult receives no
        // converted url.
        NativeHandler.handleConvertResult(handler, request, url, context, callback, reRenderCallback, adConverted, false);
    }

    @Override // com.alibaba.alibcprotocol.callback.CpsCommitCallback
    public final void onSuccess(Map<String, String> result) {
        String convertedUrl = result.get("url");
        String status = result.get("status");
        long time = System.currentTimeMillis() - startTime;
        Map<String, String> map = new HashMap<>();
        map.put("【方法名】", "NativeHandler@executeAdConvert");
        map.put("【入参】", "url: " + url + "\nrecoveryId: " + NativeHandler.getRecoveryId() + "\nrequest: " + request.toString());
        map.put("【返回】", "url: " + convertedUrl + "\nstatus: " + status + "\ncost: " + time + "ms");
        AlibcProtocolUtils.sendTraceLog(true, "baichuan", "OPEN@EXECUTE_ADCONVERT_SUCCESS", "BC_API_CALL", "执行转链", map);

        // A null or empty converted url is handled like a conversion that produced nothing: a
        // "code_empty" alarm, then the original url with false.
        if (TextUtils.isEmpty(convertedUrl)) {
            boolean isShowPass = false;
            // Status "3" with an original url matching the union patterns records the empty result
            // as a pass; any other status records a failure.
            if ("3".equals(status)) {
                isShowPass = AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url);
            }
            JSONObject extArgs = new JSONObject();
            extArgs.put("status", status);
            extArgs.put("originalUrl", url);
            extArgs.put("bcRecoveryId", NativeHandler.getRecoveryId());
            extArgs.put("costTime", String.valueOf(time));
            AlibcUserTracker.getInstance().trackAlarm(isShowPass, "taokeBiz_aliTradesdk", "code_empty", "empty url", extArgs);
            NativeHandler.handleConvertResult(handler, request, url, context, callback, reRenderCallback, adConverted, false);
            return;
        }

        JSONObject extArgs = new JSONObject();
        extArgs.put("status", status);
        extArgs.put("originalUrl", url);
        extArgs.put("bcRecoveryId", NativeHandler.getRecoveryId());
        extArgs.put("resultUrl", convertedUrl);
        extArgs.put("costTime", String.valueOf(time));
        AlibcUserTracker.getInstance().trackAlarm(true, "taokeBiz_aliTradesdk", "", "", extArgs);
        // The converted url replaces the original one here, and the last argument is true.
        NativeHandler.handleConvertResult(handler, request, convertedUrl, context, callback, reRenderCallback, adConverted, true);
    }
}
