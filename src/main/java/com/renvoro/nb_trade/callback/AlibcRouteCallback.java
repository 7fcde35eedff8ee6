package com.renvoro.nb_trade.callback;

/**
 * 页面路由回调
 */
public interface AlibcRouteCallback {

    /**
     * 页面路由结束
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onRouteComplete(int errorCode, String errorMsg);
}
