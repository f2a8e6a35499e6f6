/*
 * Runnable that carries a route's request, target url, page type and callback onto an executor
 * thread. There, run passes them unchanged, with the owning handler, to
 * AppInnerHandler.executeAdConvert.
 */
package app.route.handler;

import com.alibaba.alibcprotocol.route.RouteRequest;

public final class ConvertTask implements Runnable {
    public final AppInnerHandler handler;
    public final RouteRequest request;
    public final String url;
    public final String pageType;
    public final com.baichuan.nb_trade.distribute.d_2 callback;

    public ConvertTask(AppInnerHandler handler, RouteRequest request, String url, String pageType, com.baichuan.nb_trade.distribute.d_2 callback) {
        this.handler = handler;
        this.request = request;
        this.url = url;
        this.pageType = pageType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AppInnerHandler.executeAdConvert(this.handler, this.request, this.url, this.pageType, this.callback);
    }
}
