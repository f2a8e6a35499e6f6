/*
 * Runs the Taobao and Tmall flows through the Alibc SDKs, and init starts the trade SDK
 * asynchronously. Authorization is a chain: showLogin opens the login page, TaobaoLoginCallback
 * calls showAuthDialog on success, and TaobaoAuthCallback posts the final TBAuthResultEvent. Each
 * failure along the way posts a failed event under the same page UUID. openTaobao and openTmall
 * open a URL in the named client and report success, along with the URL, through the given
 * callback.
 */
package app.ecommerce.taobao;

import android.app.Activity;
import android.app.Application;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;
import cn.briletia.gumpert.ecommerce.event.TBAuthResultEvent;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.auth.TopAuth;
import com.baichuan.nb_trade.core.AlibcTradeSDK;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.ecommerce.ECommerceSdk;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class TaobaoHelper extends BaseECommerceHelper {
    @NotNull
    public static final TaobaoHelper instance = new TaobaoHelper();

    @Override
    public void init(@NotNull Application application) {
        AlibcTradeSDK.asyncInit(application, null, new TaobaoInitCallback());
    }

    public static void showLogin(@NotNull Activity activity, @NotNull UUID pageTag) {
        try {
            AlibcLogin.getInstance().showLogin(new TaobaoLoginCallback(activity, pageTag));
        } catch (Exception e) {

            // A failure thrown right away still posts a failed event with code -1, so the waiting
            // page gets an answer.
            LiveEventBus.get(TBAuthResultEvent.class).post(new TBAuthResultEvent(pageTag, false, "淘宝登录失败", -1));
        }
    }

    public final void showAuthDialog(@NotNull Activity activity, @NotNull UUID pageTag) {
        // Needs ECommerceSdk.init to have run; otherwise the app code is 0 and the name and key
        // are empty.
        TopAuth.showAuthDialog(activity, ECommerceSdk.instance.getAppCode(), ECommerceSdk.instance.getAppName(), ECommerceSdk.instance.getTbAppKey(), new TaobaoAuthCallback(pageTag));
    }

    public static void openTaobao(@NotNull Activity activity, @NotNull String url, @NotNull final BaseECommerceHelper.ECommerceResultCallBack callback) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        // Degrades to H5; openTmall differs from this method only in the client type and the
        // callback class.
        showParams.setDegradeType(AlibcDegradeType.H5);
        AlibcTrade.openByUrl(activity, url, showParams, null, null, new TaobaoTradeCallback(callback, url));
    }



    public static void openTmall(@NotNull Activity activity, @NotNull String url, @NotNull final BaseECommerceHelper.ECommerceResultCallBack callback) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("tmall");
        showParams.setBackUrl("alisdk://");
        showParams.setDegradeType(AlibcDegradeType.H5);
        AlibcTrade.openByUrl(activity, url, showParams, null, null, new TmallTradeCallback(callback, url));
    }
}
