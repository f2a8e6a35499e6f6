/*
 * Passes each network response to AlibcNetworkPlugin.a together with the JS callback, with false
 * for errors and true for successes. Both outcomes go through that one static method and are told
 * apart only by the flag.
 */
package app.trade.widget;

import com.alibaba.alibcprotocol.jsbridge.callback.AlibcJsCallback;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.baichuan.nb_trade.AlibcNetworkPlugin;

public final class PluginRequestListener implements NetworkRequestListener {

    public final AlibcNetworkPlugin owner;
    public final AlibcJsCallback callback;

    public PluginRequestListener(final AlibcNetworkPlugin owner, final AlibcJsCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, NetworkResponse networkResponse) {
        AlibcNetworkPlugin.a(callback, networkResponse, false);
    }

    @Override
    public void onSuccess(int requestType, NetworkResponse networkResponse) {
        AlibcNetworkPlugin.a(callback, networkResponse, true);
    }

}
