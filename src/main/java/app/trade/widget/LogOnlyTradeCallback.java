/*
 * A trade callback that logs each failure's code and message at error level and ignores success.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.AlibcTrade;

public final class LogOnlyTradeCallback implements AlibcTradeCallback {
    @Override
    public void onFailure(int code, String msg) {
        AlibcLogger.e(AlibcTrade.a(), "code = " + code + ", msg = " + msg);
    }

    @Override
    public void onSuccess(int code) {

    }
}
