package com.alibaba.alibcprotocol.base;

/**
 * Stand-in for the trade SDK's listener that its containers call to open a URL.
 */
public interface CommonListener {

    void openUrl(String type, String url);
}
