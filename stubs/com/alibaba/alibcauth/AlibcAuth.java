package com.alibaba.alibcauth;

import com.alibaba.alibcprotocol.route.proxy.IAlibcAuthProxy;

/**
 * Stand-in for the auth SDK, not a rebuild of it: there is nothing to set up.
 */
public class AlibcAuth implements IAlibcAuthProxy {

    @Override
    public void init() {
    }
}
