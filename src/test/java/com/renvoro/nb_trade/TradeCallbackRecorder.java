/*
 * Turns every trade callback into one string in a CopyOnWriteArrayList, so a test can compare the
 * whole sequence with a single toString assertion.
 */
package com.renvoro.nb_trade;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records open results as "success:code" and "failure:code:msg".
 */
public class TradeCallbackRecorder implements AlibcTradeCallback {

    public final List<String> results = new CopyOnWriteArrayList<>();

    @Override
    public void onSuccess(int code) {
        results.add("success:" + code);
    }

    @Override
    public void onFailure(int code, String msg) {
        results.add("failure:" + code + ":" + msg);
    }
}
