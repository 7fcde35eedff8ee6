package com.alibaba.alibcprotocol.route.proxy;

import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;

/**
 * Stand-in for the trade SDK's ad (affiliate) proxy.
 */
public interface IAlibcAdProxy {

    void init();

    String getClickId(String url, boolean isMiniapp);

    void executeConvert(RouteRequest request, String url, String recoveryId, CpsCommitCallback callback);
}
