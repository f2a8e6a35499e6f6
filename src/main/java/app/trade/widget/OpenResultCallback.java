/*
 * Logs the outcome of an openByCode call started by an ItemClickListener. Failures are logged at
 * error level with code and message, and successes at info level with the code.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.AlibcTrade;

public final class OpenResultCallback implements AlibcTradeCallback {

    public final ItemClickListener clickHandler;

    public OpenResultCallback(ItemClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onFailure(int code, String msg) {
        AlibcLogger.e(AlibcTrade.a(), "open fail: code = " + code + ", msg = " + msg);
    }

    @Override
    public void onSuccess(int code) {
        AlibcLogger.i(AlibcTrade.a(), "open success: code = " + code);
    }
}
