package com.alibaba.alibcprotocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the trade SDK's helper: the host's URL params as a map of their own.
 */
public class AlibcTradeHelper {

    public static Map<String, String> createUrlParams(Map<String, String> params) {
        Map<String, String> urlParams = new HashMap<>(16);
        if (params != null) {
            urlParams.putAll(params);
        }
        return urlParams;
    }
}
