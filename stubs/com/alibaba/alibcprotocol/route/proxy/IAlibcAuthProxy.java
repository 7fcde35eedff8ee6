package com.alibaba.alibcprotocol.route.proxy;

/**
 * Stand-in for the trade SDK's auth proxy.
 */
public interface IAlibcAuthProxy {

    void init();
}
