/*
 * Runs on the UI executor after a successful init and notifies the callback first. It then reports
 * two "1"/"0" flags, to user tracking and to an alarm: whether a login session is valid and
 * whether the app with the hard-coded package name is installed. It ends by sending the init hit,
 * saving debug info and registering the pushWindow listener, which InitFailureTrackTask
 * unregisters.
 */
package app.init2;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;
import com.baichuan.nb_trade.impl.AlibcCommonListenerImpl;

public final class InitSuccessTrackTask implements Runnable {
    public final AlibcTradeInitCallback callback;
    public final JSONObject trackParams;

    public InitSuccessTrackTask(AlibcTradeInitCallback callback, JSONObject trackParams) {
        this.callback = callback;
        this.trackParams = trackParams;
    }

    @Override
    public final void run() {
        // The callback runs before any tracking, so an exception thrown here skips all reporting
        // and the listener registration.
        this.callback.onSuccess();
        boolean tbInstalled = AlibcCommonUtils.isAppInstalled(AlibcBaseTradeCommon.context, "com.taobao.taobao");
        boolean sessionValid = AlibcProxy.get(IAlibcLoginProxy.class).isLogin();
        UserTrackParams.UTBuilder builder = (new UserTrackParams.UTBuilder()).setSuccess("1");
        // flag is reused for each conversion: true becomes "1" and false becomes "0".
        String flag;
        if (sessionValid) {
            flag = "1";
        } else {
            flag = "0";
        }

        UserTrackParams.UTBuilder sessionBuilder = builder.setSessionValid(flag);
        if (tbInstalled) {
            flag = "1";
        } else {
            flag = "0";
        }

        UserTrackParams params = sessionBuilder.setTbInstalled(flag).build();
        UserTrackUtils.sendUserTrack("api_sdkInit_aliTradesdk_5.0.0.13", params.getProps());
        JSONObject trackData = new JSONObject();
        if (sessionValid) {
            flag = "1";
        } else {
            flag = "0";
        }

        trackData.put("sessionValid", flag);
        if (tbInstalled) {
            flag = "1";
        } else {
            flag = "0";
        }

        trackData.put("tbInstalled", flag);
        // This costTime holds the whole of trackParams as JSON text. putAll runs after it, though,
        // so a costTime key in trackParams, such as the one TradeInitTask adds, replaces this
        // value.
        trackData.put("costTime", this.trackParams.toJSONString());
        trackData.put("sdkType", "ultimate");
        trackData.putAll(this.trackParams);
        AlibcUserTracker.getInstance().trackAlarm(true, "api_sdkInit_aliTradesdk", "", "", trackData);
        AlibcUserTracker.getInstance().sendInitHit4DAU("19", "5.0.0.13");
        TradeInit.saveDebugInfo(AlibcBaseTradeCommon.context);
        CommonListenerManager.registerListener("pushWindow", new AlibcCommonListenerImpl());
    }

}
