package com.renvoro.nb_trade.distribute;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.renvoro.nb_trade.callback.AlibcRouteCallback;

/**
 * Process-wide singleton created through the holder class on first getInstance; every route passes
 * through its single RouteDispatcher.
 */
public class HandlerCenter {

    private RouteDispatcher delegate;

    public static HandlerCenter getInstance() {
        return InstanceHolder.instance;
    }

    private HandlerCenter() {
        if (delegate == null) {
            delegate = new RouteDispatcher();
        }
    }

    /**
     * 路由请求，交给分发器处理
     */
    public void route(RouteRequest request, AlibcTradeContext context, AlibcRouteCallback callback, AlibcComponentReRenderCallback rerenderCallback) {
        // Always routes through the singleton's dispatcher.
        getInstance().delegate.dispatch(request, context, callback, rerenderCallback);
    }

    private static final class InstanceHolder {
        private static HandlerCenter instance = new HandlerCenter();
    }
}
