package com.alibaba.alibcprotocol.callback;

/**
 * Stand-in for the trade SDK's login result.
 */
public interface AlibcLoginCallback {

    void onSuccess(String oauthCode, String userInfo);

    void onFailure(int code, String msg);
}
