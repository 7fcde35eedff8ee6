package com.alibaba.alibcucclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.util.Map;

/**
 * Stand-in for the second login SDK, not a sign-in service: init succeeds, no user signed in.
 */
public class AlibcUccLogin {

    private static final AlibcUccLogin INSTANCE = new AlibcUccLogin();

    public static AlibcUccLogin getInstance() {
        return INSTANCE;
    }

    public void init(Map<String, Object> params, AlibcLoginCallback callback) {
        callback.onSuccess(null, null);
    }
}
