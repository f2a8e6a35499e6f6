package app.auth.support;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.tool.a_2;
import com.chuanglan.shanyan_sdk.tool.h_2;

import app.auth.core.AuthState;
import app.auth.core.util.LogUtils2;
import app.auth.core.util.PrefsHelper;
import app.auth.core.util.ResultUtils;

/**
 * Runnable that starts authorization according to the shared init state; every outcome either
 * defers, forwards or reports through the controller.
 */
public class AuthStartTask implements Runnable {

    public final a_2 sdkController;
    public final long startTime;
    public final long timeoutMillis;

    public AuthStartTask(a_2 sdkController, long startTime, long timeoutMillis) {
        this.sdkController = sdkController;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        try {
            LogUtils2.logMessage("ProcessShanYanLogger","authStart--isInitState=" + AuthState.initState.get());
            // State 1 only marks the request pending, 2 forwards it now, and 0 or any other value
            // falls through to the default branch.
            switch (AuthState.initState.get()) {
                case 1:
                    AuthState.authPending.set(true);
                    break;
                case 2:
                    AuthState.authPending.set(false);
                    sdkController.a(RequestBuilder.getInstance().getRequestId(a_2.a(sdkController)), startTime, timeoutMillis);
                    break;
                case 0:
                default:
                    // A stored accOff of 1 makes the request fail at once with 1032 instead of
                    // starting init; a missing key reads as 0.
                    int accOff = PrefsHelper.getInt(a_2.a(sdkController), "accOff", 0);
                    if (1 == accOff) {
                        //用户被禁用
                        sdkController.a(1032, RequestBuilder.getInstance().getRequestId(a_2.a(sdkController)), ResultUtils.formatResult(1032,"用户被禁用","用户被禁用"), 11, "1032", "check_error",SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
                    } else {
                        // The pending flag is set before init starts.
                        AuthState.authPending.set(true);
                        h_2.a().a(11, startTime,timeoutMillis);
                    }
                    break;
             }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logException("ExceptionShanYanTask", "authStart Exception_e=" , e);
            // Any exception is reported as 1014 with the exception class name, so the caller still
            // gets one result.
            sdkController.a(1014, RequestBuilder.getInstance().getRequestId(a_2.a(sdkController)), ResultUtils.formatResult(1014, e.getClass().getSimpleName(), "authStart--Exception_e=" +  e.toString()), 11, "1014", e.getClass().getSimpleName(),SystemClock.uptimeMillis() - startTime,startTime,timeoutMillis);
        }
    }

}
