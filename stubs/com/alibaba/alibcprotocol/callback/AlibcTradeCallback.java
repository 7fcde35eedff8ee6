package com.alibaba.alibcprotocol.callback;

/**
 * Stand-in for the trade SDK's open result.
 */
public interface AlibcTradeCallback {

    void onSuccess(int code);

    void onFailure(int code, String msg);
}
