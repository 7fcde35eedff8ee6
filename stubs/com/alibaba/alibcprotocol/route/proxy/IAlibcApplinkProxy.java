package com.alibaba.alibcprotocol.route.proxy;

import android.content.Context;

import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcSDKInitResult;

import java.util.Map;

/**
 * Stand-in for the trade SDK's client launch proxy.
 */
public interface IAlibcApplinkProxy {

    AlibcSDKInitResult init();

    void openUrl(Context context, String url, Map<String, Object> params, AppLinkOpenCallback callback);

    void turnOnDebug();

    void turnOffDebug();
}
