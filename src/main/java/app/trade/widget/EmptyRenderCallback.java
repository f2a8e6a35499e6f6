/*
 * A render callback whose event methods do nothing and whose queries return no restore bundle and
 * zero width and height.
 */
package app.trade.widget;

import android.os.Bundle;

import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.container.callback.AlibcComponentViewHolder;

public final class EmptyRenderCallback implements AlibcComponentReRenderCallback {

    @Override
    public void onSuccess(AlibcComponentViewHolder alibcComponentViewHolder) {

    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public Bundle getRestoreBundle() {
        // A null bundle makes NativeCardLoader take its network request path instead of restoring
        // an item.
        return null;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }
}
