/*
 * Continues the Taobao authorization chain after login, keeping the activity and page UUID to pass
 * on.
 */
package app.ecommerce.taobao;

import android.app.Activity;

import cn.briletia.gumpert.ecommerce.event.TBAuthResultEvent;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.blankj.utilcode.util.LogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public final class TaobaoLoginCallback implements AlibcLoginCallback {

    public final Activity activity;
    public final UUID pageTag;

    public TaobaoLoginCallback(Activity activity, UUID uuid) {
        this.activity = activity;
        this.pageTag = uuid;
    }

    @Override
    public void onFailure(int errCode, @Nullable String msg) {
      LogUtils.d(msg, errCode);
        // Unlike the other failure events, this one keeps the SDK's own error code rather than -1.
        LiveEventBus.get(TBAuthResultEvent.class).post(new TBAuthResultEvent(pageTag, false, msg == null ? "淘宝登录失败" : msg, errCode));
    }

    @Override
    public void onSuccess(@Nullable String session, @Nullable String userNick) {
        // Session and nickname are ignored; the event for this page comes later from the auth
        // dialog's callback.
        TaobaoHelper.instance.showAuthDialog(activity, pageTag);
    }
}
