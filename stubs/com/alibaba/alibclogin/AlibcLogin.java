package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.Map;

/**
 * Stand-in for the login SDK, not a sign-in service: init succeeds and no user is ever signed in.
 */
public class AlibcLogin implements IAlibcLoginProxy {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(AlibcLoginCallback callback) {
        callback.onSuccess(null, null);
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public Map<String, String> getUserInfo() {
        return null;
    }

    @Override
    public void turnOnDebug() {
        AlibcLogger.i("AlibcLogin", "debug on");
    }

    @Override
    public void turnOffDebug() {
        AlibcLogger.i("AlibcLogin", "debug off");
    }
}
