/*
 * A route callback that ignores every route completion, whatever its code or message.
 */
package app.trade.widget;

import com.baichuan.nb_trade.callback.AlibcRouteCallback;

public final class NoOpRouteCallback implements AlibcRouteCallback {
    @Override
    public void onRouteComplete(int code, String msg) {

    }
}
