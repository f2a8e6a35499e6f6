/*
 * Runnable that stamps AuthState.openLoginStart with uptime, calls i_2.a(helper), then dispatches
 * on the operator string: "CUCC" goes to i_2.a, "CTCC" to i_2.b and any other value to i_2.c, each
 * given the isFinish flag and the three times. Any Exception, including the NullPointerException a
 * null operator causes in the switch, sets AuthState.loginFailed and passes code 1014 to helper.a.
 */
package app.auth.support;

import android.os.SystemClock;

import app.auth.AuthState;
import app.auth.util.LogUtils2;
import app.auth.util.ResultUtils;
import com.chuanglan.shanyan_sdk.tool.i_2;

public class OpenLoginAuthTask implements Runnable {

    public final i_2 helper;
    public final boolean isFinish;
    public final String operator;
    public final long startTime;
    public final long deadline;

    public OpenLoginAuthTask(i_2 helper, boolean isFinish, String operator,
                             long startTime, long deadline) {
        this.helper = helper;
        this.isFinish = isFinish;
        this.operator = operator;
        this.startTime = startTime;
        this.deadline = deadline;
    }
    @Override
    public void run() {
        AuthState.openLoginStart = SystemClock.uptimeMillis();
        // A second uptime read kept locally, so the dispatch branch and the error path both
        // receive the same start value.
        long getInitOperatorStartTime = SystemClock.uptimeMillis();
        try {
            LogUtils2.info("ProcessShanYanLogger", "startOpenLoginAuth isFinish", isFinish);
            i_2.a(helper);
            // 按运营商分别发起授权，其余运营商走默认流程
            switch (operator) {
                case "CUCC":
                    i_2.a(helper, this.operator, isFinish, getInitOperatorStartTime, startTime, deadline);
                    break;
                case "CTCC":
                    i_2.b(helper, this.operator, isFinish, getInitOperatorStartTime, startTime, deadline);
                    break;
                default:
                    i_2.c(helper, this.operator, isFinish, getInitOperatorStartTime, startTime, deadline);
                    break;
            }
        } catch (Exception e) {
            AuthState.loginFailed.getAndSet(true);


            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "startOpenLoginAuth Exception_e=", e);
            // The same getInitOperatorStartTime, startTime and deadline as the normal path are
            // passed, along with the literal 3 and code "1014".
            helper.a(1014, this.operator, ResultUtils.buildResult(1014, e.getClass().getSimpleName(), "startOpenLoginAuth--Exception_e=" + e.toString())
                    , 3, "1014", e.getClass().getSimpleName(), getInitOperatorStartTime, startTime, deadline);

        }
    }
}
