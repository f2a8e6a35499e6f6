/*
 * Handles the response to a SendRequestTask request. Errors and unsuccessful responses are passed
 * to the task's callback through onFail. A successful response's model array is appended item by
 * item to the task's results list, and that same list is then passed to onSuccess.
 */
package app.trade.widget;

import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.AlibcExtendTrade;

public final class ListRequestListener implements NetworkRequestListener {

    public final SendRequestTask owner;

    public ListRequestListener(final SendRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, NetworkResponse networkResponse) {
        owner.callback.onFail(networkResponse.errorCode, networkResponse.errorMsg);
    }

    @Override
    public void onSuccess(int requestType, NetworkResponse networkResponse) {
        // A null response returns without calling the callback at all.
        if (networkResponse == null) {
            return;
        }
        // A response counts as successful only when data is present, isSuccess is true and
        // errorCode is exactly SUCCESS.
        if (null == networkResponse.data
                || !networkResponse.isSuccess
                || !networkResponse.errorCode.equals("SUCCESS")) {
            owner.callback.onFail(networkResponse.errorCode, networkResponse.errorMsg);
            return;
        }
        try {
            // When model is missing, neither onSuccess nor onFail is called. A model that is not
            // an array, or an entry that is not an object, throws, and the throw is only logged.
            if (networkResponse.data.get("model") != null) {
                JSONArray jsonItems = (JSONArray) networkResponse.data.get("model");
                for (int idx = 0; idx < jsonItems.size(); idx++) {
                    JSONObject jsonItem = (JSONObject) jsonItems.get(idx);
                    owner.results.add(jsonItem);
                }
                owner.callback.onSuccess(owner.results);
            }
        } catch (Throwable throwable) {
            AlibcLogger.e(
                    AlibcExtendTrade.a(),
                    "parse mtop data exception: " + throwable.getMessage());
        }
    }

}
