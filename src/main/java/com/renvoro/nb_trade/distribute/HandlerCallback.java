/*
 * Callback a chain link uses either to pass a request onward with proceed or to end routing with
 * an error code and message via complete.
 */
package com.renvoro.nb_trade.distribute;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;

public interface HandlerCallback {

     void proceed(RouteRequest request, AlibcTradeContext tradeContext, HandlerCallback handlerCallback, AlibcComponentReRenderCallback reRenderCallback);

     void complete(int errorCode, String errorMsg);

}
