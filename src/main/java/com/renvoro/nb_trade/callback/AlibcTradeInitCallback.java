package com.renvoro.nb_trade.callback;

/**
 * 初始化回调
 * 
 */

public interface AlibcTradeInitCallback {

    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     * 初始化失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFailure(int code, String msg);
}
