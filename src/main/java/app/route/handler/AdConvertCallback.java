/*
 * Takes the result of an ad conversion started by AppInnerHandler.executeAdConvert and opens a
 * page in the container for the original route request. On failure it records an alarm, reports -1
 * with the message to the route callback, and loads the original url. On success it reports 4000
 * first. An empty converted url then falls back to the original url with a "code_empty" alarm, and
 * a non-empty one is loaded instead. Every alarm carries AppInnerHandler's shared recovery id and
 * a cost measured from startTime.
 */
package app.route.handler;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class AdConvertCallback implements CpsCommitCallback {
    public final AppInnerHandler handler;
    /**
     * Millis captured just before the conversion call. Each outcome subtracts it from the current
     * time to get costTime: a start of 1000 and a callback at 1250 gives "250".
     */
    public final long startTime;
    public final com.baichuan.nb_trade.distribute.d_2 callback;
    public final String originalUrl;
    public final RouteRequest request;
    public final String pageType;

    public AdConvertCallback(AppInnerHandler handler, long startTime, com.baichuan.nb_trade.distribute.d_2 callback, String originalUrl, RouteRequest request, String pageType) {
        this.handler = handler;
        this.startTime = startTime;
        this.callback = callback;
        this.originalUrl = originalUrl;
        this.request = request;
        this.pageType = pageType;
    }

    @Override
    public final void onFail(String code, String msg) {
        long time = System.currentTimeMillis() - this.startTime;
        AlibcLogger.e(AppInnerHandler.getTag(), "union convert fail: code = " + code + ", msg = " + msg);
        JSONObject extArgs = new JSONObject();
        extArgs.put("originalUrl", originalUrl);
        extArgs.put("bcRecoveryId", AppInnerHandler.getRecoveryId());
        extArgs.put("costTime", String.valueOf(time));
        AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", code, msg, extArgs);
        callback.a(-1, "[AppInnerHandler]" + msg);
        // The page still opens with the unconverted url, so a failed conversion still ends in a
        // loaded page.
        AlibcContainerManager.loadUrl(request, pageType, originalUrl, AppInnerHandler.getRecoveryId());
    }

    @Override
    public final void onSuccess(Map<String, String> result) {
        long time = System.currentTimeMillis() - this.startTime;
        String convertedUrl = result.get("url");
        String status = result.get("status");
        AlibcLogger.i(AppInnerHandler.getTag(), "convert success: url = " + convertedUrl + ", status = " + status);
        // 4000 is reported before the url is checked, so both branches below have already
        // signalled the route callback.
        callback.a(4000, "");
        if (TextUtils.isEmpty(convertedUrl)) {
            boolean isShowPass = false;
            // Only status "3" can turn this alarm into a pass, and only when the original url
            // matches the union url patterns. Any other status, including null, records a failure.
            if ("3".equals(status)) {
                isShowPass = AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, originalUrl);
            }
            JSONObject extArgs = new JSONObject();
            extArgs.put("status", status);
            extArgs.put("originalUrl", originalUrl);
            extArgs.put("bcRecoveryId", AppInnerHandler.getRecoveryId());
            extArgs.put("costTime", String.valueOf(time));
            AlibcUserTracker.getInstance().trackAlarm(isShowPass, "taokeBiz_aliTradesdk", "code_empty", "empty url", extArgs);
            AlibcContainerManager.loadUrl(request, pageType, originalUrl, AppInnerHandler.getRecoveryId());
            return;
        }

        JSONObject extArgs = new JSONObject();
        extArgs.put("status", status);
        extArgs.put("originalUrl", originalUrl);
        extArgs.put("bcRecoveryId", AppInnerHandler.getRecoveryId());
        extArgs.put("resultUrl", convertedUrl);
        extArgs.put("costTime", String.valueOf(time));
        AlibcUserTracker.getInstance().trackAlarm(true, "taokeBiz_aliTradesdk", "", "", extArgs);
        // Loads the converted url, not the original one, and the alarm's resultUrl records it.
        AlibcContainerManager.loadUrl(request, pageType, convertedUrl, AppInnerHandler.getRecoveryId());
    }
}
