package com.alibaba.baichuan.trade.common.ut;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the trade SDK's tracking helpers: each event is written to android.util.Log.
 */
public class UserTrackUtils {

    private static final String TAG = "UserTrackUtils";

    public static void sendUserTrack(String point, Map<String, String> props) {
        Log.i(TAG, point + " " + props);
    }

    public static void sendApplinkUserTrack(Map<String, String> trackParams, boolean success, int errorCode, String applinkType, int launchType) {
        Log.i(TAG, "applink success=" + success + " code=" + errorCode + " type=" + applinkType + " " + trackParams);
    }
}
