package com.alibaba.alibcprotocol.container.callback;

/**
 * Stand-in for the trade SDK's container registration result.
 */
public interface AlibcContainerCallback {

    void onInitSuccess();

    void onInitFail(int code, String msg);
}
