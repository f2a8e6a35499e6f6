/*
 * Works like LoginInitCallback but for the UCC login SDK: the outcome goes into slot 0 of the
 * shared array, then countDown is called on AlibcTradeBaseBiz.b.
 */
package app.init2;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;

import java.util.HashMap;

public final class UccLoginInitCallback implements AlibcLoginCallback {
    public final boolean[] success;

    public UccLoginInitCallback(boolean[] success) {
        this.success = success;
    }

    @Override
    public final void onFailure(int code, String msg) {
        this.success[0] = false;
        AlibcTradeBaseBiz.b.countDown();
    }

    @Override
    public final void onSuccess(String first, String second) {
        // On success the log entry is saved before the flag is set, and the flag is still set
        // before countDown.
        AlibcLogger.saveLog("baichuan", "UCC_LOGIN_INIT_SUCCESS", "UCC_LOGIN_SDK_INIT", "ucc login sdk init success", new HashMap(), "normal");
        this.success[0] = true;
        AlibcTradeBaseBiz.b.countDown();
    }
}
