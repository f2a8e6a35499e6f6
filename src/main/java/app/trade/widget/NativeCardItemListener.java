/*
 * Receives the result of the card item request sent by NativeCardLoader. An error goes to the
 * loader's render callback through onFailure and is logged. On success, the response is passed to
 * AlibcTrade.a, the returned item's id is logged, and that item is passed back to AlibcTrade.a
 * with the loader's context, source tag and show, taoke and extra parameters.
 */
package app.trade.widget;

import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.model.ItemDO;

public final class NativeCardItemListener implements NetworkRequestListener {

    public final NativeCardLoader cardTask;

    public NativeCardItemListener(final NativeCardLoader cardTask) {
        this.cardTask = cardTask;
    }

    @Override
    public void onError(int errorCode, NetworkResponse networkResponse) {
        cardTask.renderCallback.onFailure(networkResponse.errorCode, networkResponse.errorMsg);
        AlibcLogger.i(AlibcTrade.a(), "loadNativeCard onFail: " + networkResponse.errorMsg);
    }

    @Override
    public void onSuccess(int requestType, NetworkResponse networkResponse) {
        ItemDO item = AlibcTrade.a(networkResponse);
        AlibcLogger.i(AlibcTrade.a(), "loadNativeCard onSuccess :" + item.getItemId());
        // Here sourceTag takes the argument position that NativeCardLoader's restore path fills
        // with bizCode.
        AlibcTrade.a(
                item,
                cardTask.context,
                cardTask.sourceTag,
                cardTask.renderCallback,
                cardTask.showParams,
                cardTask.taokeParams,
                cardTask.extParams
        );
    }
}
