package com.alibaba.baichuan.trade.common.mtop;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the trade SDK's server reply: the reply's data object, its text, and the status.
 */
public class NetworkResponse {
    public JSONObject data;
    public String jsonData;
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
}
