package com.alibaba.alibcprotocol.route.proxy.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.alibcprotocol.route.proxy.IAlibcSoLoadProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcToolProxy;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trade SDK's proxy lookup: the registered SDK that implements an interface, or
 * a plain default for the proxies no SDK provides (library loading, tool).
 */
public class AlibcProxy {

    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    static {
        PROXIES.put(IAlibcSoLoadProxy.class, new IAlibcSoLoadProxy() {
            @Override
            public void registerSoLoad(String name, String dir) {
                AlibcLogger.i("AlibcProxy", "register so: " + name);
            }

            @Override
            public void initSoLoad(Context context, String zipName, String zipDir) {
                AlibcLogger.i("AlibcProxy", "init so: " + zipName);
            }

            @Override
            public void loadSo(Context context, String zipName, String zipDir, String name) {
                AlibcLogger.i("AlibcProxy", "load so: " + name);
            }
        });
        PROXIES.put(IAlibcToolProxy.class, new IAlibcToolProxy() {
            @Override
            public void saveAppInfo(Context context, Map<String, String> info, String name) {
                SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
                editor.apply();
            }
        });
    }

    /**
     * Makes the SDK class (its static getInstance(), else a new instance) the proxy of every
     * interface it implements.
     */
    public static void register(Class<?> sdkClass) throws Exception {
        Object sdk;
        try {
            sdk = sdkClass.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            sdk = sdkClass.newInstance();
        }
        for (Class<?> proxyInterface : sdkClass.getInterfaces()) {
            PROXIES.put(proxyInterface, sdk);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> proxyInterface) {
        return (T) PROXIES.get(proxyInterface);
    }
}
