/*
 * Container init callback that only logs. A failure goes to the error log with its code and
 * message, and a success is saved as a log entry and also written to the info log with the
 * container class name.
 */
package app.init2;

import com.alibaba.alibcprotocol.container.callback.AlibcContainerCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;

import java.util.HashMap;

public final class TriverInitCallback implements AlibcContainerCallback {
    @Override
    public final void onInitFail(int code, String msg) {
        AlibcLogger.e(AlibcTradeBaseBiz.a, "triver container init fail: code = " + code + ", msg = " + msg);
    }

    @Override
    public final void onInitSuccess() {
        AlibcLogger.saveLog("baichuan", "TRIVER_INIT_SUCCESS", "TRIVER_SDK_INIT", "triver sdk init success", new HashMap(), "normal");
        String message = "triver container init success: " + "com.alibaba.alibctriver.container.AlibcTRiverContainer";
        AlibcLogger.i(AlibcTradeBaseBiz.a, message);
    }
}
