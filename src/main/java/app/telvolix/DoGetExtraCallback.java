/*
 * Receives the reply to the extra-info request: it logs either the error code and message or the
 * response body, and on both paths calls markDone on the shared InitTracker, so that step is
 * reached whether or not the request succeeds.
 */
package app.telvolix;

import com.xunmeng.a.a.c.f_2;
import com.xunmeng.a.a.c.h_2;

import app.telvolix.common.core.InitTracker;

public class DoGetExtraCallback implements h_2.a_2 {
    private static final String TAG = "Pdd.TelvoLixUtilImpl";

    public final TelvolixManager owner;

    public DoGetExtraCallback(TelvolixManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(int code, String err) {
        f_2.d(TAG, "onError doRequest:%s, code:%s, err:%s","doGetExtra",  code, err);
        InitTracker.getInstance().markDone();
    }

    @Override
    public void a(String response) {
        f_2.c(TAG, "doGetExtra response ok:%s", response);
        InitTracker.getInstance().markDone();
    }
}
