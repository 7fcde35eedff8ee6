package com.renvoro.nb_trade.impl;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.CommonListener;
import com.renvoro.nb_trade.AlibcTrade;

/**
 * AlibcCommonListener实现类
 */
public class AlibcCommonListenerImpl implements CommonListener {

    @Override
    public void openUrl(String type, String url) {
        // Only "pushWindow" is handled; any other type is ignored without opening anything.
        if ("pushWindow".equals(type)) {
            AlibcTradeContext current = AlibcTradeContext.getInstance();
            // This changes the showParams held by the shared context instance, not a local object,
            // before it is passed on.
            current.showParams.setNewWindow(true);
            AlibcTrade.openByUrl(current.context, url, current.showParams, current.taokeParams, current.trackParams, null);
        }
    }

}
