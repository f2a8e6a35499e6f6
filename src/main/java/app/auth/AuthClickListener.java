/*
 * Starts an authorization request when its view is clicked. The click hands this listener to a
 * TopAuthTask on the NORMAL executor, and that task reads appKey, callback and dialog from these
 * fields.
 */
package app.auth;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.baichuan.nb_trade.callback.AuthCallback;

public final class AuthClickListener implements View.OnClickListener {
    public final String appKey;
    public final AuthCallback callback;
    public final AlertDialog dialog;

    public AuthClickListener(String appKey, AuthCallback callback, AlertDialog dialog) {
        this.appKey = appKey;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // onClick returns at once, and the result reaches callback later through TopAuthCallback.
        ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new TopAuthTask(this));
    }

}
