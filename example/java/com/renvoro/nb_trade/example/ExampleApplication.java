/*
 * Starts the trade SDK's asynchronous init as soon as the process starts, and records the outcome
 * both in the log and in a static string.
 */
package com.renvoro.nb_trade.example;

import android.app.Application;
import android.util.Log;

import com.renvoro.nb_trade.callback.AlibcTradeInitCallback;
import com.renvoro.nb_trade.core.AlibcTradeSDK;

import java.util.HashMap;

/**
 * The example host's application: it inits the trade SDK; its app key is the meta-data
 * "alibc.appkey" of its manifest.
 */
public class ExampleApplication extends Application {

    /**
     * Null until an init callback fires, then "success" or "failure <code> <msg>"; ExampleLauncher
     * waits for it to be non-null before it builds the activity.
     */
    public static String initResult;

    @Override
    public void onCreate() {
        super.onCreate();
        AlibcTradeSDK.setChannel("", "");
        AlibcTradeSDK.asyncInit(this, new HashMap<String, Object>(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                initResult = "success";
                Log.i("ExampleApplication", "trade SDK ready");
            }

            @Override
            public void onFailure(int code, String msg) {
                initResult = "failure " + code + " " + msg;
                Log.e("ExampleApplication", "trade SDK init failed: " + code + " " + msg);
            }
        });
    }
}
