/*
 * Login SDK init callback that writes its outcome into slot 0 of a shared one-element array and
 * then calls countDown on AlibcTradeBaseBiz.b.
 */
package app.init2;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;

import java.util.HashMap;

public final class LoginInitCallback implements AlibcLoginCallback {
    public final boolean[] success;

    public LoginInitCallback(boolean[] success) {
        this.success = success;
    }

    @Override
    public final void onFailure(int code, String msg) {
        // The flag is set before countDown, so the outcome is already in place when that call
        // returns.
        this.success[0] = false;
        AlibcTradeBaseBiz.b.countDown();
    }

    @Override
    public final void onSuccess(String first, String second) {
        this.success[0] = true;
        AlibcLogger.saveLog("baichuan", "LOGIN_INIT_SUCCESS", "LOGIN_SDK_INIT", "login sdk init success", new HashMap(), "normal");
        AlibcTradeBaseBiz.b.countDown();
    }
}
