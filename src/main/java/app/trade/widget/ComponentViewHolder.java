/*
 * Gives the component container the card view held by an ImageLoadedListener, along with restore
 * data for it. The lifecycle and activity-result hooks do nothing.
 */
package app.trade.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.alibcprotocol.container.callback.AlibcComponentViewHolder;
import com.alibaba.fastjson.JSON;

public final class ComponentViewHolder implements AlibcComponentViewHolder {

    public final ImageLoadedListener owner;

    public ComponentViewHolder(final ImageLoadedListener self) {
        this.owner = self;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View getContentView() {
        return owner.view;
    }

    @Override
    public Bundle getRestoreBundle() {
        Bundle bundle = new Bundle();
        // The item is written as JSON under the key itemDO, which is the key NativeCardLoader
        // looks for when it rebuilds a card without a network request.
        bundle.putString("itemDO", JSON.toJSONString(owner.item));
        return bundle;
    }
}
