/*
 * Lazily created singleton, via the holder class, that owns one HandlerChain and forwards every
 * route call to it, so all callers share that chain and its iteration state.
 */
package com.renvoro.nb_trade.distribute;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.renvoro.nb_trade.callback.AlibcRouteCallback;

public class HandlerCenter {
    private HandlerChain handlerChain;

    public static HandlerCenter getInstance() {
        return InstanceHolder.instance;
    }

    private HandlerCenter() {
        if (handlerChain == null) {
            handlerChain = new HandlerChain();
        }
    }

    public void route(RouteRequest request, AlibcTradeContext context, AlibcRouteCallback routeCallback, AlibcComponentReRenderCallback reRenderCallback) {
        // Goes through getInstance, which returns this same object because the private constructor
        // is only called by the holder.
        getInstance().handlerChain.route(request, context, routeCallback, reRenderCallback);
    }

    private static final class InstanceHolder {
        private static HandlerCenter instance = new HandlerCenter();
    }
}
