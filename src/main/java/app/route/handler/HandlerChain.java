/*
 * Runs route handlers one after another, in the order they were added, starting from runChain.
 * runChain resets the shared iterator and starts the chain with a ChainCallback that wraps the
 * caller's route callback. Each call to a takes the next handler and calls its b with the same
 * request, context, callback and render callback. Once no handler is left, it reports 3000.
 * ChainCallback passes completion codes to onRouteComplete, and its next-step method re-enters
 * this chain's a.
 */
package app.route.handler;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.baichuan.nb_trade.callback.AlibcRouteCallback;

import java.util.Iterator;

/**
 * 责任链类，用于串联所有handler，执行流程
 */
public class HandlerChain extends com.baichuan.nb_trade.distribute.b_2 {
    public static final String TAG = "d";
    public HandlerList<com.baichuan.nb_trade.distribute.b_2> handlers = new HandlerList<>();
    /**
     * Set only by runChain, so a must not be called before runChain or the iterator is null.
     */
    public Iterator<com.baichuan.nb_trade.distribute.b_2> handlerIterator;

    /**
     * handler 集合默认初始化
     */
    public HandlerChain() {
        // Order matters: NativeHandler is offered a request before AppInnerHandler.
        this.handlers.addHandler(new NativeHandler());
        this.handlers.addHandler(new AppInnerHandler());
    }

    public static String getTag() {
        return TAG;
    }
    /**
     * 是否需要处理当前路由请求，handler 集合不为空时返回true
     * @param request
     * @param context
     * @return
     */
    @Override
    public final boolean a(RouteRequest request, AlibcTradeContext context) {
        // Depends only on whether handlers were added; after the constructor it is true.
        return !handlers.isEmpty();
    }

    /**
     * 循环执行所有handler的handle方法
     * @param request 路由请求对象
     * @param context
     * @param callback  流程回调，用于进入下一个handler
     * @param renderCallback 页面渲染回调，用于通知打开结果
     */
    @Override
    public final void a(RouteRequest request, AlibcTradeContext context, com.baichuan.nb_trade.distribute.d_2 callback, AlibcComponentReRenderCallback renderCallback) {
        // 按handler添加顺序循环串联
        if (handlerIterator.hasNext()) {
            com.baichuan.nb_trade.distribute.b_2 nextHandler = handlerIterator.next();
            nextHandler.b(request, context, callback, renderCallback);
        } else {
            // Reached after every handler has been passed the request; 3000 goes to the callback
            // given to this call.
            callback.a(3000, "");
        }
    }

    /**
     * 责任链流程回调：进入下一个handler，或通知路由完成
     */
    public final class ChainCallback implements com.baichuan.nb_trade.distribute.d_2 {
        public final AlibcRouteCallback routeCallback;

        public ChainCallback(AlibcRouteCallback routeCallback) {
            this.routeCallback = routeCallback;
        }

        @Override  // com.baichuan.nb_trade.distribute.d_2
        public final void a(int i, String str) {
            AlibcLogger.i(HandlerChain.getTag(), "HandlerCallbackImpl: onComplete execute");
            this.routeCallback.onRouteComplete(i, str);
        }

        @Override  // com.baichuan.nb_trade.distribute.d_2
        public final void a(RouteRequest routeRequest, AlibcTradeContext alibcTradeContext, com.baichuan.nb_trade.distribute.d_2 nbHandlerCallback, AlibcComponentReRenderCallback alibcComponentReRenderCallback) {
            AlibcLogger.i(HandlerChain.getTag(), "HandlerCallbackImpl: onNext execute");
            // Uses HandlerChain.this, so each next step advances the chain's single shared
            // iterator by one handler.
            HandlerChain.this.a(routeRequest, alibcTradeContext, nbHandlerCallback, alibcComponentReRenderCallback);
        }
    }

    /**
     * 启动执行，开始执行责任链流程
     * @param request
     * @param context
     * @param routeCallback
     * @param renderCallback
     */
    public final void runChain(RouteRequest request,
                         AlibcTradeContext context,
                         AlibcRouteCallback routeCallback,
                         AlibcComponentReRenderCallback renderCallback) {
        this.handlerIterator = this.handlers.iterator();
        this.b(request, context, new ChainCallback(routeCallback), renderCallback);
    }
}
