/*
 * Web view container init callback that only logs. Failures go to the error log with their code
 * and message, and success is saved as a log entry and written to the info log with the container
 * class name.
 */
package app.init2;

import com.alibaba.alibcprotocol.container.callback.AlibcContainerCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;

import java.util.HashMap;

public final class WebViewInitCallback implements AlibcContainerCallback {
    @Override
    public final void onInitFail(int code, String msg) {
        AlibcLogger.e(AlibcTradeBaseBiz.a, "triver container init fail: code = " + code + ", msg = " + msg);
    }

    @Override
    public final void onInitSuccess() {
        AlibcLogger.saveLog("baichuan", "WEBVIEW_INIT_SUCCESS", "WEBVIEW_SDK_INIT", "webview sdk init success", new HashMap(), "normal");
        AlibcLogger.i(AlibcTradeBaseBiz.a, "webview container init success: " + "com.alibaba.alibcwebview.instance.AlibcWebViewContainer");
    }
}
