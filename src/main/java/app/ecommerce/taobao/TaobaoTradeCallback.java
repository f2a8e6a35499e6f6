/*
 * Adapts the trade SDK's result for a URL opened in Taobao to ECommerceResultCallBack, passing
 * back the URL given to openTaobao.
 */
package app.ecommerce.taobao;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;

import app.time.AppLogger;

import org.jetbrains.annotations.Nullable;

public final class TaobaoTradeCallback implements AlibcTradeCallback {
    public final BaseECommerceHelper.ECommerceResultCallBack callback;
    public final String url;

    public TaobaoTradeCallback(BaseECommerceHelper.ECommerceResultCallBack callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onFailure(int code, @Nullable String msg) {
        AppLogger.INSTANCE.info("TBHelper", "openTbFailed  " + code + " : " + msg);
        // The failure code and message go only to the log; the caller gets false and the URL.
        this.callback.onResult(false, this.url);
    }

    @Override
    public void onSuccess(int code) {
        AppLogger.INSTANCE.info("TBHelper", "openTbSuccess");
        // The success code is not used; the caller gets true and the URL.
        this.callback.onResult(true, this.url);
    }
}
