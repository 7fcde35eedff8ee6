package com.alibaba.alibcprotocol.manager;

import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcSDKInitResult;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trade SDK's registry of sub-SDKs. Registering a name succeeds (result 0) when
 * its class is on the class path; a class that implements proxy interfaces becomes what
 * AlibcProxy.get returns for them.
 */
public class AlibcSdkManager {

    private static final AlibcSdkManager INSTANCE = new AlibcSdkManager();
    private final Map<String, String> sdks = new ConcurrentHashMap<>();

    public static AlibcSdkManager getInstance() {
        return INSTANCE;
    }

    public AlibcSDKInitResult registerSDK(String name, String className) {
        try {
            Class<?> sdkClass = Class.forName(className);
            if (sdkClass.getInterfaces().length > 0) {
                AlibcProxy.register(sdkClass);
            }
            sdks.put(name, className);
            return new AlibcSDKInitResult(0);
        } catch (Exception e) {
            AlibcLogger.e("AlibcSdkManager", "register " + name + " fail: " + e);
            return new AlibcSDKInitResult(1);
        }
    }

    public void unRegisterSdk(String name) {
        sdks.remove(name);
    }

    public boolean verifySdkExist(String name) {
        return sdks.containsKey(name);
    }
}
