/*
 * A Runnable that sends one GetTaskBusiness request with the given parameters. The
 * ListRequestListener it creates appends the parsed items to the caller's results list and reports
 * to the callback.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.business.GetTaskBusiness;
import com.baichuan.nb_trade.callback.AlibcRequestCallback;

import java.util.List;
import java.util.Map;

public final class SendRequestTask implements Runnable {

    public final GetTaskBusiness business;
    public final Map params;
    /**
     * A list owned by the caller; items are appended to it, and the same object is what onSuccess
     * receives.
     */
    public final List results;
    public final AlibcRequestCallback callback;

    public SendRequestTask(GetTaskBusiness business, Map params, AlibcRequestCallback callback, List results) {
        this.business = business;
        this.params = params;
        this.callback = callback;
        this.results = results;
    }

    @Override
    public void run() {
        business.sendRequest(params, new ListRequestListener(this));
    }
}
