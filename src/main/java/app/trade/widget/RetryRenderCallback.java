/*
 * Wraps another render callback so that a render failure does not reach the wrapped callback's
 * onFailure. Instead, the failure is logged, and the stored context, biz code, item id, page
 * number, open parameters and wrapped callback are passed to AlibcTrade.a. Success, refresh,
 * restore bundle and size queries are passed through to the wrapped callback unchanged.
 */
package app.trade.widget;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.container.callback.AlibcComponentViewHolder;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.AlibcTrade;

import java.util.Map;

public final class RetryRenderCallback implements AlibcComponentReRenderCallback {

    public final AlibcComponentReRenderCallback renderCallback;
    public final Context context;
    public final String bizCode;
    public final String itemId;
    public final int pageNum;
    public final AlibcShowParams showParams;
    public final AlibcTaokeParams taokeParams;
    public final Map extParams;

    public RetryRenderCallback(AlibcComponentReRenderCallback renderCallback,
                        Context context,
                        String bizCode,
                        String itemId,
                        int pageNum,
                        final AlibcShowParams showParams,
                        AlibcTaokeParams taokeParams,
                        Map extParams) {
        this.renderCallback = renderCallback;
        this.context = context;
        this.bizCode = bizCode;
        this.itemId = itemId;
        this.pageNum = pageNum;
        this.showParams = showParams;
        this.taokeParams = taokeParams;
        this.extParams = extParams;
    }

    @Override
    public void onSuccess(AlibcComponentViewHolder alibcComponentViewHolder) {
        renderCallback.onSuccess(alibcComponentViewHolder);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        AlibcLogger.e(AlibcTrade.a(), "render component fail: code = " + errorCode + ", msg = " + errorMessage);
        // The wrapped renderCallback is passed here, not this wrapper, so this wrapper is not
        // handed to the call again.
        AlibcTrade.a(context, bizCode, itemId, pageNum, showParams, taokeParams, extParams, renderCallback);
    }

    @Override
    public void onRefresh() {
        renderCallback.onRefresh();
    }

    @Override
    public Bundle getRestoreBundle() {
        // Restore data and size come from the wrapped callback, so this wrapper holds no state
        // beyond its constructor arguments.
        return renderCallback.getRestoreBundle();
    }

    @Override
    public int getWidth() {
        return renderCallback.getWidth();
    }

    @Override
    public int getHeight() {
        return renderCallback.getHeight();
    }
}
