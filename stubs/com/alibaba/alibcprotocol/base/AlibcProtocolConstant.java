package com.alibaba.alibcprotocol.base;

/**
 * Stand-in for the trade SDK's constants.
 */
public class AlibcProtocolConstant {

    /**
     * The components the containers hand over to another SDK.
     */
    public static final String[] COMPONENT_LIST = {"applink_sdk"};

    /**
     * Affiliate (union) links, which go through link conversion.
     */
    public static final String[] TUNION_URL_PATTERNS = {
            "^http(s)?://s\\.click\\.taobao\\.com/(.*)",
            "^http(s)?://uland\\.taobao\\.com/(.*)"
    };
}
