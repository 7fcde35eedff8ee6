/*
 * Chain that holds the registered handlers and walks them in the iteration order of its
 * PriorityList. route resets a shared iterator, wraps the caller's AlibcRouteCallback in
 * HandlerCallbackImpl and dispatches. Each handler that declines calls proceed, which re-enters
 * handle to try the next handler, and when none remain the callback completes with code 3000.
 */
package com.renvoro.nb_trade.distribute;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.renvoro.nb_trade.callback.AlibcRouteCallback;

import java.util.Iterator;

public class HandlerChain extends AbstractHandler {

    private static final String TAG = HandlerChain.class.getSimpleName();
    private PriorityList<AbstractHandler> handlers = new PriorityList<>();
    /**
     * Cursor shared between route and handle; route must reset it before dispatching, because
     * handle reads it.
     */
    Iterator<AbstractHandler> iterator;

    protected HandlerChain() {
        handlers.insert(new NativeHandler());
        handlers.insert(new AppInnerHandler());
    }

    @Override
    protected final boolean shouldHandle(RouteRequest request, AlibcTradeContext tradeContext) {
        // With no handlers, dispatch calls proceed instead, which reaches handle, finds the
        // iterator empty and completes with 3000, so both paths end the same way.
        if (!this.handlers.isEmpty()) {
            return true;
        }
        return false;
    }

    public final class HandlerCallbackImpl implements HandlerCallback {

        private final AlibcRouteCallback routeCallback;

        public HandlerCallbackImpl(AlibcRouteCallback routeCallback) {
            this.routeCallback = routeCallback;
        }


        @Override
        public final void proceed(RouteRequest request, AlibcTradeContext tradeContext, HandlerCallback handlerCallback, AlibcComponentReRenderCallback reRenderCallback) {
            AlibcLogger.i(TAG, "HandlerCallbackImpl: onNext execute");
            // Declining links land here, so each proceed moves the shared iterator one step
            // further.
            HandlerChain.this.handle(request, tradeContext, handlerCallback, reRenderCallback);
        }

        @Override
        public final void complete(int errorCode, String errorMsg) {
            AlibcLogger.i(TAG, "HandlerCallbackImpl: onComplete execute");
            routeCallback.onRouteComplete(errorCode, errorMsg);
        }
    }

    @Override
    protected final void handle(RouteRequest request, AlibcTradeContext tradeContext, HandlerCallback handlerCallback, AlibcComponentReRenderCallback reRenderCallback) {
        // Example with two handlers that both decline: handle dispatches to the first, its proceed
        // calls handle again, the second is dispatched, then the empty iterator leads to
        // complete(3000, "").
        if (iterator.hasNext()) {
            iterator.next().dispatch(request, tradeContext, handlerCallback, reRenderCallback);
            return;
        }
        // 如果责任链的Handler执行完，还是没有处理，则取结点不存在
        handlerCallback.complete(3000, "");
    }

    public final void route(RouteRequest request, AlibcTradeContext tradeContext, AlibcRouteCallback routeCallback, AlibcComponentReRenderCallback reRenderCallback) {
        // The iterator must be set before dispatch, since dispatch goes on to handle, which reads
        // it.
        this.iterator = this.handlers.iterator();
        HandlerCallbackImpl handlerCallback = new HandlerCallbackImpl(routeCallback);
        this.dispatch(request, tradeContext, handlerCallback, reRenderCallback);
    }
}
