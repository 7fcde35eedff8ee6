package com.alibaba.alibcprotocol.route.proxy;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the trade SDK's tool proxy: it saves the analysis info under a name.
 */
public interface IAlibcToolProxy {

    void saveAppInfo(Context context, Map<String, String> info, String name);
}
