/*
 * Logs under the TBHelper tag whether the asynchronous trade SDK init started by TaobaoHelper.init
 * succeeded, with the error code and message on failure.
 */
package app.ecommerce.taobao;

import app.time.AppLogger;

import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;

import org.jetbrains.annotations.Nullable;

public final class TaobaoInitCallback implements AlibcTradeInitCallback {
    @Override
    public void onFailure(int errCode, @Nullable String msg) {
        AppLogger.INSTANCE.info("TBHelper", "onFailure  " + errCode + " : " + msg);
    }

    @Override
    public void onSuccess() {
        AppLogger.INSTANCE.info("TBHelper", "onSuccess ");
    }
}
