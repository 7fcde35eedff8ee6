package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the trade SDK's logger: everything goes to android.util.Log.
 */
public class AlibcLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void errorLog(String module, String point, String type, String msg, Map<String, String> detail) {
        Log.e(module, point + " " + type + " " + msg + " " + detail);
    }

    public static void flowLog(String module, String point, String type, String msg, Map<String, String> detail) {
        Log.i(module, point + " " + type + " " + msg + " " + detail);
    }

    public static void saveLog(String module, String point, String type, String msg, Map<String, String> detail, String level) {
        if ("error".equals(level)) {
            errorLog(module, point, type, msg, detail);
        } else {
            flowLog(module, point, type, msg, detail);
        }
    }
}
