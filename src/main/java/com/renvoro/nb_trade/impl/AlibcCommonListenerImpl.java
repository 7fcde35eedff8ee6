/*
 * Reopens a URL in a new window through AlibcTrade when the policy is "pushWindow", reusing the
 * parameters held in the shared AlibcTradeContext.
 */
package com.renvoro.nb_trade.impl;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.CommonListener;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.renvoro.nb_trade.AlibcTrade;

public class AlibcCommonListenerImpl implements CommonListener {
    private static final String TAG = AlibcCommonListenerImpl.class.getSimpleName();

    public AlibcCommonListenerImpl() {
    }

    public void openUrl(String policy, String url) {
        // Other policies are ignored; putting the constant first keeps a null policy from
        // throwing.
        if ("pushWindow".equals(policy)) {
            AlibcTradeContext context = AlibcTradeContext.getInstance();
            // Changes the shared showParams before they are passed on.
            context.showParams.setNewWindow(true);
            AlibcLogger.i(TAG, "execute push window: url=" + url);
            // The stored context takes priority over the activity; if neither is available,
            // nothing is opened.
            if (context.context != null) {
                AlibcTrade.openByUrl(context.context, url, context.showParams, context.taokeParams, context.trackParams, null);
            } else if (context.mActivity != null && context.mActivity.get() != null) {
                AlibcTrade.openByUrl(context.mActivity.get(), url, context.showParams, context.taokeParams, context.trackParams, null);
            }
        }

    }
}
