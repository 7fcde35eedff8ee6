package com.alibaba.alibcprotocol.business;

import com.alibaba.baichuan.trade.common.mtop.GatewayClient;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;

import java.util.Map;

/**
 * Stand-in for the trade SDK's "getTask" server call, sent through GatewayClient.
 */
public class GetTaskBusiness {

    public void sendRequest(Map<String, Object> params, NetworkRequestListener listener) {
        GatewayClient.request("getTask", params, listener);
    }
}
