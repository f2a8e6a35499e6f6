/*
 * Handles replies for requests sent through TelvolixManager.sendRequest. It only logs, and uses
 * the tag given at construction to show which request answered or failed. Neither path changes
 * state or retries.
 */
package app.telvolix;

import com.xunmeng.a.a.c.f_2;
import com.xunmeng.a.a.c.h_2;

public class DoRequestCallback implements h_2.a_2 {
    private static final String TAG = "Pdd.TelvoLixUtilImpl";

    public final TelvolixManager owner;
    /**
     * Caller-chosen label, such as "doType5Config", that appears in both log messages.
     */
    public final String tag;

    public DoRequestCallback(TelvolixManager owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void a(int code, String err) {
        f_2.d(TAG, "onError doRequest:%s, code:%s, err:%s",tag, code, err);

    }

    @Override
    public void a(String response) {
        f_2.c(TAG, "doRequest %s response:%s",tag, response);
    }
}
