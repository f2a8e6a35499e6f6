/*
 * Runs on the UI executor after a failed init. It tells the caller's callback, records the failure
 * both in user tracking and as an alarm that also carries the init tracking data, and sends the
 * init hit. It then saves debug info and unregisters the pushWindow listener, which
 * InitSuccessTrackTask registers on the success path.
 */
package app.init2;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;
import com.baichuan.nb_trade.model.InitResult;

public final class InitFailureTrackTask implements Runnable {
    public final InitResult result;
    public final AlibcTradeInitCallback callback;
    public final JSONObject trackParams;

    public InitFailureTrackTask(InitResult result, AlibcTradeInitCallback callback, JSONObject trackParams) {
        this.result = result;
        this.callback = callback;
        this.trackParams = trackParams;
    }

    @Override
    public final void run() {
        InitResult failure = this.result;
        // A null result still produces a callback, because it is replaced by a failure with code
        // -1 and a generic unknown-error message.
        if (failure == null) {
            failure = InitResult.newFailureResult(-1, "未知错误");
        }

        this.callback.onFailure(failure.errCode, failure.errMsg);
        UserTrackParams params = (new UserTrackParams.UTBuilder()).setSuccess("0").setErrCode(String.valueOf(failure.errCode)).setErrMsg(failure.errMsg).build();
        UserTrackUtils.sendUserTrack("api_sdkInit_aliTradesdk_5.0.0.13", params.getProps());
        JSONObject trackData = new JSONObject();
        // The caller's tracking entries are copied into a fresh JSONObject, so the alarm payload
        // is a separate object from trackParams.
        trackData.putAll(this.trackParams);
        AlibcUserTracker.getInstance().trackAlarm(false, "api_sdkInit_aliTradesdk", String.valueOf(failure.errCode), failure.errMsg, trackData);
        AlibcUserTracker.getInstance().sendInitHit4DAU("19", "5.0.0.13");
        TradeInit.saveDebugInfo(AlibcBaseTradeCommon.context);
        CommonListenerManager.unRegisterListener("pushWindow");
    }
}
