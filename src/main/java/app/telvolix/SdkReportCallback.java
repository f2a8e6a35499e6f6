/*
 * Handles replies to the event report sent while a scheme link is built. It only logs success or
 * the error code and message, and never affects the link being opened.
 */
package app.telvolix;

import com.xunmeng.a.a.c.f_2;
import com.xunmeng.a.a.c.h_2;

public class SdkReportCallback implements h_2.a_2 {
    private static final String TAG = "Pdd.TelvoLixUtilImpl";

    public final TelvolixManager owner;

    public SdkReportCallback(TelvolixManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(int code, String err) {
        f_2.d(TAG, "onError doRequest:%s, code:%s, err:%s","sdk_report",  code, err);
    }

    @Override
    public void a(String response) {
        f_2.b(TAG, "doRequest sdk_report response success");
    }
}
