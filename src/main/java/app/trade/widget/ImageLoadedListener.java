/*
 * Keeps a render callback, a view and an item until a() is invoked. It then gives the render
 * callback a ComponentViewHolder built on this listener, which reads the view and item stored
 * here.
 */
package app.trade.widget;

import android.view.View;

import com.alibaba.alibcprotocol.container.callback.AlibcComponentRenderCallback;
import com.baichuan.nb_trade.img.ImageLoader;
import com.baichuan.nb_trade.model.ItemDO;

public final class ImageLoadedListener implements ImageLoader.a_2 {

    public final AlibcComponentRenderCallback callback;
    public final View view;
    public final ItemDO item;

    public ImageLoadedListener(AlibcComponentRenderCallback callback, View view, ItemDO item) {
        this.callback = callback;
        this.view = view;
        this.item = item;
    }

    @Override
    public void a() {
        callback.onSuccess(new ComponentViewHolder(this));
    }

}
