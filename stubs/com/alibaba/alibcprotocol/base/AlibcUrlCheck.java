package com.alibaba.alibcprotocol.base;

import java.util.regex.Pattern;

/**
 * Stand-in for the trade SDK's URL check.
 */
public class AlibcUrlCheck {

    /**
     * True when the URL matches any of the patterns.
     */
    public static boolean regularCheck(String[] patterns, String url) {
        if (patterns == null || url == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (Pattern.compile(pattern).matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }
}
