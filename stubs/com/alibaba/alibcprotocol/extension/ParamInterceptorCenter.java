package com.alibaba.alibcprotocol.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trade SDK's parameter interceptor registry: it keeps the class name under its
 * name.
 */
public class ParamInterceptorCenter {

    private static final Map<String, String> INTERCEPTORS = new ConcurrentHashMap<>();

    public static void registerInterceptor(String name, String className) {
        INTERCEPTORS.put(name, className);
    }
}
