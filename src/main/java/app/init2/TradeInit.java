/*
 * Holds the process-wide init state and the helpers that finish an init. canInit decides whether a
 * new init should start. onInitSuccess and onInitFailure record the new state and post the
 * matching tracking task to the UI executor. saveDebugInfo gathers SDK, login and network details
 * for the analysis tool. All fields are static, so every caller shares one InitState and one
 * lastResult.
 */
package app.init2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.network.NetWorkUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;
import com.baichuan.nb_trade.model.InitResult;
import com.baichuan.nb_trade.model.InitState;
import com.baichuan.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeInit {
    public static final String TAG = "i";
    /**
     * Set by TradeInitTask when init fails; it holds the error code and message that are passed to
     * the failure task.
     */
    public static InitResult lastResult;
    /**
     * Shared by all callers: canInit reads it, and the two completion methods write it.
     */
    public static InitState initState = new InitState();

    // 正在初始化或已初始化时返回 false；已初始化时直接回调成功
    public static boolean canInit(AlibcTradeInitCallback callback) {
        if (initState.isInitialing()) {
            return false;
        } else if (initState.isInitialized()) {
            // When init has already finished, the callback still gets onSuccess, posted to the UI
            // executor so that it runs asynchronously and not inside canInit.
            ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(
                    new InitSuccessRunnable(callback)
            );
            return false;
        } else {
            // Returns true only when init is neither in progress nor finished, meaning the caller
            // should start a new init.
            return true;
        }
    }

    public static int getInitState() {
        return initState.state;
    }

    public static void setChannel(String type, String channel) {
        String value = AlibcBizUtils.getChannel(channel, type);
        AlibcTradeBaseBiz.setChannel(value);
    }

    public static void onInitSuccess(AlibcTradeInitCallback callback, JSONObject trackData) {
        // The state changes before the task is posted, so it is already updated by the time the
        // callback runs on the UI thread.
        initState.setState(2);
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(
                new InitSuccessTrackTask(callback, trackData)
        );
    }

    public static void onInitFailure(AlibcTradeInitCallback callback, InitResult result, JSONObject trackData) {
        initState.setState(3);
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(
                new InitFailureTrackTask(result, callback, trackData)
        );
    }

    public static boolean isTopAuthAvailable() {
        // Probes for the class by name. Catching Throwable makes a missing class or a linkage
        // error return false with a log line instead of propagating.
        try {
            Class.forName("com.baichuan.nb_trade.auth.TopAuth");
            return true;
        } catch (Throwable e) {
            AlibcLogger.e(TAG, "class found exception: " + e.getMessage());
            return false;
        }
    }

    public static void saveDebugInfo(Context context) {
        // Does nothing unless the analysis tool is on and the app is a debug build.
        if (AlibcCommonUtils.isOpenAnalysisTool() && AlibcCommonUtils.isApkDebug(context)) {
            HashMap info = new HashMap();
            info.put("appkey", AlibcBaseTradeCommon.getAppKey());
            info.put("sdkVersion", "5.0.0.13");
            info.put("ttid", AlibcBaseTradeCommon.ttid);
            info.put("utdid", AlibcBaseTradeCommon.getUtdid());
            info.put("isLogin", AlibcLogin.getInstance().isLogin() ? "已登录" : "未登录");
            if (AlibcLogin.getInstance().isLogin()) {
                Map userInfo = AlibcProxy.get(IAlibcLoginProxy.class).getUserInfo();
                if (userInfo != null) {
                    info.put("loginInfo", "openId=" + userInfo.get("userId") + ", nick=" + userInfo.get("nick"));
                }
            }

            info.put("topAuthAbility", isTopAuthAvailable() ? "请迁移TOP NATIVE授权" : "暂不支持");
            String netWorkType = NetWorkUtils.getNetWorkType(AlibcBaseTradeCommon.context);
            String netState;
            if (NetWorkUtils.isNetWorkAvailable(AlibcBaseTradeCommon.context)) {
                netState = "网络可用";
            } else {
                netState = "网络不可用";
            }

            String netAvailable;
            // Example: an available network of type "wifi" gives the state text followed by ":
            // wifi", and an empty type leaves only the state text.
            if (TextUtils.isEmpty(netWorkType)) {
                netAvailable = netState;
            } else {
                netAvailable = netState + ": " + netWorkType;
            }

            info.put("netAvailable", netAvailable);
            List<String> suiteList = AlibcProtocolUtils.getSuiteList();
            StringBuilder builder = new StringBuilder();

            // Each suite is followed by a newline, so ["a","b"] gives "a\nb\n" and an empty list
            // gives an empty string.
            for (String suite : suiteList) {
                builder.append(suite);
                builder.append("\n");
            }

            info.put("suiteList", builder.toString());
            ITriverToolsProxy toolsProxy = RVProxy.get(ITriverToolsProxy.class);
            toolsProxy.saveAnalyzerToolsAppInfo(context, info);
        }

    }
}
