/*
 * Base for links in a chain of responsibility over route requests: dispatch asks the subclass's
 * shouldHandle and either runs its handle or passes the request to the callback's proceed so the
 * next link can try. A static helper builds the final URL in one of two ways, picked by the
 * isMiniApp flag.
 */
package com.renvoro.nb_trade.distribute;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHandler {

    private static final String tag = AbstractHandler.class.getSimpleName();

    protected abstract boolean shouldHandle(RouteRequest request, AlibcTradeContext tradeContext);

    protected abstract void handle(RouteRequest request, AlibcTradeContext tradeContext, HandlerCallback handlerCallback, AlibcComponentReRenderCallback reRenderCallback);

    /**
     * Final, so every link follows the same test-then-handle-or-pass rule; a link that declines
     * never reaches its own handle.
     */
    protected final void dispatch(RouteRequest request, AlibcTradeContext tradeContext, HandlerCallback handlerCallback, AlibcComponentReRenderCallback reRenderCallback) {
        if (shouldHandle(request, tradeContext)) {
            // 本结点处理
            handle(request, tradeContext, handlerCallback, reRenderCallback);
        } else {
            // 无需本结点处理，交给责任链继续
            handlerCallback.proceed(request, tradeContext, handlerCallback, reRenderCallback);
        }
    }

    /**
     * Only the mini-app branch uses bizParamMap, adding bizType under the key "shop"; the other
     * branch passes just rawUrl and bizType.
     */
    protected static String assembleUrl(boolean isMiniApp, String rawUrl, String bizType, Map<String, String> bizParamMap) {
        String finalUrl;
        if (isMiniApp) {
            Map<String, String> miniAppParams = new HashMap<>();
            miniAppParams.put("shop", bizType);
            finalUrl = AlibcProtocolUtils.reAssembleUrl(rawUrl, bizParamMap, true, miniAppParams);
        } else {
            finalUrl = AlibcProtocolUtils.handleShopUrl(rawUrl, bizType);
        }
        return finalUrl;
    }

}
