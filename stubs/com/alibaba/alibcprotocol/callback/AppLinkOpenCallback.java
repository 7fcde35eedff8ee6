package com.alibaba.alibcprotocol.callback;

/**
 * Stand-in for the trade SDK's client launch result.
 */
public interface AppLinkOpenCallback {

    void getLinkUrl(boolean success, String targetClient, String linkUrl, int errorCode);

    void supportFail(String errorCode, String errorMessage);
}
