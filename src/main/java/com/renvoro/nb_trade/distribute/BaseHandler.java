/*
 * Base for routing handlers: dispatch runs handle when shouldHandle accepts the request, and
 * otherwise forwards it through chain.proceed. buildUrl prepares the URL before it is loaded.
 */
package com.renvoro.nb_trade.distribute;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHandler {
    private static final String logTag = BaseHandler.class.getSimpleName();
    protected abstract boolean shouldHandle(RouteRequest request, AlibcTradeContext biz);

    protected abstract void handle(RouteRequest request, AlibcTradeContext context, HandlerCallback chain, AlibcComponentReRenderCallback callback);
    /**
     * 能处理则直接处理，否则交给链路继续传递
     */
    protected final void dispatch(RouteRequest request, AlibcTradeContext context, HandlerCallback chain, AlibcComponentReRenderCallback callback) {
        // Exactly one of handle or proceed runs, and the same chain and callback are passed on
        // unchanged.
        if (shouldHandle(request, context)) {
            handle(request, context, chain, callback);
        } else {
            chain.proceed(request, context, chain, callback);
        }
    }

    protected static String buildUrl(boolean isReassemble, String rawUrl, String bizType, Map<String, String> param) {
        String url;
        //对于小程序，使用reAssembleUrl处理url
        if (isReassemble) {
            // When reassembling, the raw url goes out with param and a map of "shop" to bizType.
            // Otherwise handleShopUrl receives only rawUrl and bizType, and param is ignored.
            Map<String, String> assembleParams = new HashMap<>();
            assembleParams.put("shop", bizType);
            url = AlibcProtocolUtils.reAssembleUrl(rawUrl, param, true, assembleParams);
        } else {
            url = AlibcProtocolUtils.handleShopUrl(rawUrl, bizType);
        }
        return url;
    }
}
