package com.alibaba.baichuan.trade.common.ut;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the trade SDK's user tracking: each event is written to android.util.Log.
 */
public class AlibcUserTracker {

    private static final String TAG = "AlibcUserTracker";
    private static final AlibcUserTracker INSTANCE = new AlibcUserTracker();

    public static AlibcUserTracker getInstance() {
        return INSTANCE;
    }

    public void trackCounter(String point, int value, JSONObject params) {
        Log.i(TAG, "counter " + point + " " + value + " " + params);
    }

    public void trackAlarm(boolean success, String point, String errorCode, String errorMsg, JSONObject params) {
        Log.i(TAG, "alarm " + point + " success=" + success + " code=" + errorCode + " msg=" + errorMsg + " " + params);
    }

    public void trackStat(String point, JSONObject dimensions, JSONObject measures) {
        Log.i(TAG, "stat " + point + " " + dimensions + " " + measures);
    }

    public void sendInitHit4DAU(String type, String version) {
        Log.i(TAG, "init hit " + type + " " + version);
    }
}
