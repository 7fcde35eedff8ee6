package com.alibaba.baichuan.trade.common.mtop;

/**
 * Stand-in for the trade SDK's server call listener.
 */
public interface NetworkRequestListener {

    void onSuccess(int requestType, NetworkResponse response);

    void onError(int requestType, NetworkResponse response);
}
