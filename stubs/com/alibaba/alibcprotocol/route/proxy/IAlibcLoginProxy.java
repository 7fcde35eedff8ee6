package com.alibaba.alibcprotocol.route.proxy;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.util.Map;

/**
 * Stand-in for the trade SDK's login proxy.
 */
public interface IAlibcLoginProxy {

    void init(AlibcLoginCallback callback);

    boolean isLogin();

    Map<String, String> getUserInfo();

    void turnOnDebug();

    void turnOffDebug();
}
