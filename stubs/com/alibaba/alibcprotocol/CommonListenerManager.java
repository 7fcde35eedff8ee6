package com.alibaba.alibcprotocol;

import com.alibaba.alibcprotocol.base.CommonListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trade SDK's listener registry: the containers ask it for the listener of a
 * name, such as "pushWindow".
 */
public class CommonListenerManager {

    private static final Map<String, CommonListener> LISTENERS = new ConcurrentHashMap<>();

    public static void registerListener(String name, CommonListener listener) {
        LISTENERS.put(name, listener);
    }

    public static void unRegisterListener(String name) {
        LISTENERS.remove(name);
    }

    public static CommonListener getListener(String name) {
        return LISTENERS.get(name);
    }
}
