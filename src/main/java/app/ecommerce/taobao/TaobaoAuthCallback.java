/*
 * Turns the result of the Taobao authorization dialog into a TBAuthResultEvent on LiveEventBus,
 * tagged with the page's UUID so subscribers can tell which page asked. Failures carry code -1 and
 * either the SDK message or a fallback text. Success carries code 0 and a JSON string.
 */
package app.ecommerce.taobao;

import cn.briletia.gumpert.ecommerce.event.TBAuthResultEvent;

import com.alibaba.alibclogin.AlibcLogin;
import com.baichuan.nb_trade.callback.AuthCallback;
import com.blankj.utilcode.util.LogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.time.AppLogger;
import app.time.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaobaoAuthCallback implements AuthCallback {

    public final UUID pageTag;

    public TaobaoAuthCallback(UUID uuid) {
        this.pageTag = uuid;
    }

    @Override
    public void onError(@Nullable String errorCode, @Nullable String errorMessage) {
        AppLogger.INSTANCE.error("AuthCallback", errorCode + "     , " + errorMessage);
        LiveEventBus.get(TBAuthResultEvent.class).post(new TBAuthResultEvent(pageTag, false, errorMessage == null ? "授权失败" : errorMessage, -1));
    }

    @Override
    public void onSuccess(@NotNull String accessToken, @NotNull String expire) {
        // The access token itself is kept out of the logs.
        AppLogger.INSTANCE.error("AuthCallback", "accessToken received     , " + expire);
        try {
            // Copies the logged-in user info so the SDK's own map is not changed; a null map makes
            // the copy throw NullPointerException, which the catch below turns into a failure
            // event.
            Map info = new HashMap(AlibcLogin.getInstance().getUserInfo());
            info.put("accessToken", accessToken);
            info.put("expire", expire);
            String json = GsonUtil.INSTANCE.toJson(info);

            // Only the key names are logged, which keeps the token and user values out of the log.
            LogUtils.d(info.keySet());
            LiveEventBus.get(TBAuthResultEvent.class).post(new TBAuthResultEvent(pageTag, true, json, 0));
        } catch (Exception e) {
            String message = e.getMessage();
            LiveEventBus.get(TBAuthResultEvent.class).post(new TBAuthResultEvent(pageTag, false, message == null ? "构造返回数据失败" : message, -1));
        }
    }
}
