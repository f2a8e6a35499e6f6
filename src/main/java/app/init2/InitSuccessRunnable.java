/*
 * Calls onSuccess on the init callback; TradeInit.canInit posts it to the UI executor when init
 * has already finished.
 */
package app.init2;

import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;

public final class InitSuccessRunnable implements Runnable {
    public final AlibcTradeInitCallback callback;

    public InitSuccessRunnable(AlibcTradeInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onSuccess();
    }
}
