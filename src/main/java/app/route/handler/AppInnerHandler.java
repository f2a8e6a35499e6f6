/*
 * Handles route requests that open pages inside the app's container, choosing between a plain h5
 * load, an ad conversion, and a miniapp load. The handle method reads the page type, biz type and
 * raw url from the request. It copies the non-empty biz ext params into a map used to build the
 * target url, and reports its outcome through the callback it receives. Detail and shop pages
 * outside a miniapp are handed to a ConvertTask on a background executor, which calls
 * executeAdConvert, and AdConvertCallback then loads the page. The static recoveryId is shared
 * with AdConvertCallback and is rewritten on each launch-app request.
 */
package app.route.handler;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.Map;

public class AppInnerHandler extends com.baichuan.nb_trade.distribute.b_2 {
    public static final String TAG = "c";
    /**
     * Process-wide value read by getRecoveryId and executeAdConvert. It holds a fresh id only
     * after a miniapp request and is reset to "" by any other launch-app request.
     */
    public static String recoveryId = "";

    public static String getTag() {
        return TAG;
    }

    public static String getRecoveryId() {
        return recoveryId;
    }

    /**
     * 是否需要处理当前路由请求，默认返回true
     * @param request
     * @param context
     * @return
     */
    @Override
    public final boolean a(RouteRequest request, AlibcTradeContext context) {
        AlibcLogger.i(TAG, "appInner handler execute shouldHandle");
        return true;
    }

    /**
     * App内页容器打开，执行handle
     * @param request 路由请求对象
     * @param context
     * @param callback 回调，通知责任链，结束流程
     * @param renderCallback 打开页面后的回调
     */
    @Override
    public final void a(RouteRequest request,
                         AlibcTradeContext context,
                         com.baichuan.nb_trade.distribute.d_2 callback,
                         AlibcComponentReRenderCallback renderCallback) {
        AlibcLogger.i(TAG, "appInner handler execute handle");
        String source = request.getPageType();
        String bizType = request.getBizType();
        String url = request.getRawUrl();
        boolean isLaunchApp = request.isLaunchApp();

        // Requests that do not launch the app skip all url building. They report 4000 and load the
        // raw url as h5 if there is one; an empty url reports 4000 and opens nothing.
        if (!isLaunchApp) {
            callback.a(4000, "");
            if (!TextUtils.isEmpty(url)) {
                AlibcContainerManager.loadUrl(request, "h5", url, recoveryId);
            }
            return;
        }

        boolean miniApp = "miniapp".equals(source);
        recoveryId = miniApp ? AlibcBizUtils.generateRecoverId() : "";
        // The local copy shadows the static field for the rest of the method, and holds the value
        // just stored there.
        String recoveryId = miniApp ? AppInnerHandler.recoveryId : "";

        Map<String, String> extInfo = new HashMap<>(16);
        if (context.bizParams != null) {
            Map<String, String> bizExtInfo = context.bizParams.getExtParams();
            if (bizExtInfo != null) {
                // The id is written into the context's own ext params map, so it is kept on
                // context.bizParams and also copied into extInfo by the loop below.
                if (!TextUtils.isEmpty(recoveryId)) {
                    bizExtInfo.put("recoveryId", recoveryId);
                }
                for (Map.Entry<String, String> entry : bizExtInfo.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty key or value are dropped: {"a":"1","b":""} yields an
                    // extInfo of {"a":"1"}.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        extInfo.put(key, value);
                    }
                }
            }
        } else {
            // 处理无业务参数的情况
            context.bizParams = new AlibcBizParams();
            // The new params object gives later reads of getExtParams a map. Here recoveryId is
            // stored even when it is "", and extInfo stays empty.
            Map<String, String> newExt = new HashMap<>();
            newExt.put("recoveryId", recoveryId);
            context.bizParams.setExtParams(newExt);
        }

        // link_type is read from the context's ext params rather than from extInfo, so an entry
        // skipped above for being empty is still seen here.
        String linkType = (context.bizParams != null && context.bizParams.getExtParams() != null)
                ? context.bizParams.getExtParams().get("link_type") : "";

        try {
            String targetUrl = com.baichuan.nb_trade.distribute.b_2.a(miniApp, url, bizType, extInfo);
            
            Map<String, Object> extParams = request.getExtParams();
            // With no request ext params the cost is 0. Otherwise it is now minus the "startTime"
            // entry: 5300 minus 5000 gives 300 ms.
            long costTime = extParams == null ? 0 : System.currentTimeMillis() - (Long) extParams.get("startTime");
            
            if (!miniApp) {
                // Only detail and shop pages go through ad conversion, on a background executor;
                // the route callback is then fired by AdConvertCallback. Other non-miniapp pages
                // report 4000 first and then load directly.
                if ("detail".equals(bizType) || "shop".equals(bizType)) {
                    ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new ConvertTask(this, request, targetUrl, source, callback));
                } else {
                    callback.a(4000, "");
                    AlibcContainerManager.loadUrl(request, source, targetUrl, recoveryId);
                }
                return;
            }

            // A "triver_card" link uses the loadUrl overload that takes the render callback and
            // reports nothing here. Any other miniapp link reports 4000 and then loads with the
            // request and recovery id.
            if (!TextUtils.isEmpty(linkType) && "triver_card".equals(linkType)) {
                AlibcContainerManager.loadUrl(source, targetUrl, renderCallback);
            } else {
                callback.a(4000, "");
                AlibcContainerManager.loadUrl(request, source, targetUrl, recoveryId);
            }
            AlibcLogger.i(TAG, "cost of load miniapp url: " + costTime + "ms");
            
            // The statistic is sent after both miniapp branches, with the recovery id as a
            // property and costTime as a measure.
            JSONObject properties = new JSONObject();
            JSONObject measures = new JSONObject();
            properties.put("bcRecoveryId", recoveryId);
            measures.put("costTime", costTime);
            AlibcUserTracker.getInstance().trackStat("url_miniappLoad_aliTradesdk", properties, measures);
        } catch (Exception e) {
            AlibcLogger.e(TAG, "found exception: " + e.getMessage());
            // Any exception from building or loading the url ends here as -100 with a fixed
            // message, and no page is loaded.
            callback.a(-100, "[AppInnerHandler]url is invalid");
        }
    }

    public static void executeAdConvert(AppInnerHandler handler, RouteRequest request, String url, String source, com.baichuan.nb_trade.distribute.d_2 callback) {
        // The start time is taken when the task runs on the executor thread, so
        // AdConvertCallback's cost covers the conversion and not the queue wait.
        long startTime = System.currentTimeMillis();
        IAlibcAdProxy adProxy = AlibcProxy.get(IAlibcAdProxy.class);
        // Passes the static recoveryId as it stands when the task runs.
        adProxy.executeConvert(request, url, recoveryId, new AdConvertCallback(handler, startTime, callback, url, request, source));
    }
}
