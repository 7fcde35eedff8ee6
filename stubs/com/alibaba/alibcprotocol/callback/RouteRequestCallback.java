package com.alibaba.alibcprotocol.callback;

/**
 * Stand-in for the trade SDK's route request build result.
 */
public interface RouteRequestCallback {

    void onBuildComplete(String node);

    void onBuildFail(int code, String msg);
}
