/*
 * Performs the actual init through AlibcTradeBiz.init, which fills trackData, and then adds the
 * time elapsed since startTime. It hands the outcome to TradeInit, which updates the shared state
 * and posts the success or failure task to the UI executor.
 */
package app.init2;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;
import com.baichuan.nb_trade.core.AlibcTradeBiz;
import com.baichuan.nb_trade.model.InitResult;

import java.util.Map;

public final class TradeInitTask implements Runnable {
    public final Application application;
    public final Map params;
    public final long startTime;
    public final AlibcTradeInitCallback callback;

    public TradeInitTask(Application application, Map params, long startTime, AlibcTradeInitCallback callback) {
        this.application = application;
        this.params = params;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject trackData = new JSONObject();
        AlibcTradeBaseBiz.AlibcTradeBizResult result = AlibcTradeBiz.init(this.application, this.params, trackData);
        // costTime is written after init returns, so it covers the whole init call, and it is
        // stored as text.
        trackData.put("costTime", String.valueOf(System.currentTimeMillis() - this.startTime));
        if (result.isSuccess) {
            TradeInit.onInitSuccess(this.callback, trackData);
        } else {
            // The failure is stored in TradeInit.lastResult before it is passed on, so it stays
            // readable after this task ends.
            TradeInit.lastResult = InitResult.newFailureResult(result.errCode, result.errMsg);
            TradeInit.onInitFailure(this.callback, TradeInit.lastResult, trackData);
        }
    }

}
