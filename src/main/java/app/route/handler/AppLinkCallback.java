/*
 * Takes the outcome of an applink launch started by NativeHandler and hands it to
 * NativeHandler.handleAppLinkResult, together with the degrade type, url, context, request and
 * callbacks captured at construction. Only after that does it send a trace log. The log's event
 * name follows success, and its map records the source url, the params serialized as JSON, the
 * target client and the result code. A supportFail call skips both steps and reports its code and
 * message straight to the route callback.
 */
package app.route.handler;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * applink 唤端回调
 */
public final class AppLinkCallback implements AppLinkOpenCallback {
    public final NativeHandler handler;
    public final AlibcDegradeType degradeType;
    public final String url;
    public final AlibcTradeContext context;
    public final com.baichuan.nb_trade.distribute.d_2 callback;
    public final AlibcComponentReRenderCallback reRenderCallback;
    /**
     * Used only in the trace log; handleAppLinkResult receives the separate url field.
     */
    public final String sourceUrl;
    public final Map params;
    public final RouteRequest request;

    public AppLinkCallback(NativeHandler handler, AlibcDegradeType degradeType, String url, AlibcTradeContext context, RouteRequest request, com.baichuan.nb_trade.distribute.d_2 callback, AlibcComponentReRenderCallback reRenderCallback, String sourceUrl, Map params) {
        this.handler = handler;
        this.degradeType = degradeType;
        this.url = url;
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.reRenderCallback = reRenderCallback;
        this.sourceUrl = sourceUrl;
        this.params = params;
    }

    @Override // com.alibaba.alibcprotocol.callback.AppLinkOpenCallback
    public final void getLinkUrl(boolean success, String targetClient, String resultUrl, int resultCode) {
        // The result is handed off before the trace map is built, so routing does not wait on
        // logging.
        NativeHandler.handleAppLinkResult(degradeType, url, success, resultUrl, resultCode, context, request, callback, reRenderCallback);
        Map<String, String> map = new HashMap<>();
        map.put("【方法名】", "NativeHandler@executeApplink");
        map.put("【入参】", "url: " + sourceUrl + "\nparams: " + JSON.toJSONString(params));
        map.put("【返回】", "targetClient: " + targetClient + "\ncode: " + resultCode + "\nmsg: " + (success ? "唤端成功" : "唤端失败"));
        AlibcProtocolUtils.sendTraceLog(success, "baichuan", success ? "OPEN@EXECUTE_APPLINK_SUCCESS" : "OPEN@EXECUTE_APPLINK_FAIL", "BC_API_CALL", "执行唤端", map);
    }

    @Override // com.alibaba.alibcprotocol.callback.AppLinkOpenCallback
    public final void supportFail(String code, String msg) {
        // The code string is parsed as an int, so a non-numeric code throws NumberFormatException
        // here and never reaches the callback.
        callback.a(Integer.parseInt(code), msg);
    }
}
