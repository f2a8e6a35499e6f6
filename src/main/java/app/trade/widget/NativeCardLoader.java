/*
 * Each run takes one of two paths. If the render callback's restore bundle has an itemDO entry,
 * such as the one ComponentViewHolder writes, that JSON is parsed back into an ItemDO and handed
 * straight to AlibcTrade.a. Otherwise a request for one item is sent, and its
 * NativeCardItemListener reads this loader's fields to report a failure or to pass on the fetched
 * item.
 */
package app.trade.widget;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.alibcprotocol.business.CardItemMtopBusiness;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.mtop.NetworkBusiness;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.model.ItemDO;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a native card item, either from the restore bundle or by requesting it.
 */
public final class NativeCardLoader implements Runnable {

    public final AlibcComponentReRenderCallback renderCallback;
    public final Context context;
    public final String bizCode;
    public final AlibcShowParams showParams;
    public final AlibcTaokeParams taokeParams;
    public final Map extParams;
    /**
     * The page number sent with the request; because pageSize is 1, each page holds a single item.
     */
    public final int pageNum;
    /**
     * Used in place of bizCode when a fetched item is passed on after the network request.
     */
    public final String sourceTag;

    public NativeCardLoader(final AlibcComponentReRenderCallback renderCallback,
                     final Context context,
                     final String bizCode,
                     final AlibcShowParams showParams,
                     final AlibcTaokeParams taokeParams,
                     final Map extParams,
                     final int pageNum,
                     final String sourceTag) {
        this.renderCallback = renderCallback;
        this.context = context;
        this.bizCode = bizCode;
        this.showParams = showParams;
        this.taokeParams = taokeParams;
        this.extParams = extParams;
        this.pageNum = pageNum;
        this.sourceTag = sourceTag;
    }

    @Override
    public void run() {
        Bundle bundle = renderCallback.getRestoreBundle();
        // Both the bundle and the itemDO key must be present. A null bundle, like the one
        // EmptyRenderCallback returns, falls through to the network request.
        if (bundle != null && bundle.containsKey("itemDO")) {
            ItemDO item = JSON.toJavaObject(JSON.parseObject(bundle.getString("itemDO")), ItemDO.class);
            AlibcLogger.i(AlibcTrade.a(), "loadNativeCard with restore info: " + item.getItemId());
            AlibcTrade.a(item, context, bizCode,
                    renderCallback, showParams, taokeParams, extParams);
        } else {
            AlibcLogger.i(AlibcTrade.a(), "loadNativeCard start");
            NetworkBusiness cardItemMtopBusiness = new CardItemMtopBusiness();
            Map<String, Object> btPayloadMap = new HashMap<>(16);
            // taokeParams must not be null on this path, because its pid is read directly.
            btPayloadMap.put("pid", taokeParams.pid);
            btPayloadMap.put("pageNum", pageNum);
            btPayloadMap.put("pageSize", 1);
            // The listener keeps a reference to this loader, so the response can reach
            // renderCallback and the open parameters stored here.
            cardItemMtopBusiness.sendRequest(btPayloadMap, new NativeCardItemListener(this));
        }
    }
}
