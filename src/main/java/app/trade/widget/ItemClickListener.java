/*
 * Opens an item when its card view is clicked. The item, context and open parameters are captured
 * at construction. On each click, business parameters carrying only the item id are built and
 * passed with those parameters to AlibcTrade.openByCode, and the outcome goes to an
 * OpenResultCallback that only logs it.
 */
package app.trade.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.model.ItemDO;

import java.util.Map;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemDO item;
    public final Context context;
    public final String bizCode;
    public final AlibcShowParams showParams;
    public final AlibcTaokeParams taokeParams;
    public final Map extParams;

    public ItemClickListener(ItemDO item,
                      Context context,
                      String bizCode,
                      AlibcShowParams showParams,
                      AlibcTaokeParams taokeParams,
                      Map extParams) {
        this.item = item;
        this.context = context;
        this.bizCode = bizCode;
        this.showParams = showParams;
        this.taokeParams = taokeParams;
        this.extParams = extParams;
    }

    @Override
    public void onClick(View view) {
        // A new AlibcBizParams is built for each click, so nothing set on it carries over from one
        // click to the next.
        AlibcBizParams bizParams= new AlibcBizParams();
        bizParams.setId(item.getItemId());
        AlibcTrade.openByCode(context, bizCode, bizParams, showParams, taokeParams, extParams, new OpenResultCallback(this));
    }
}
