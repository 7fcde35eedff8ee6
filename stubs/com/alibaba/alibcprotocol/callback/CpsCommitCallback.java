package com.alibaba.alibcprotocol.callback;

import java.util.Map;

/**
 * Stand-in for the trade SDK's link conversion result: "url" and "status".
 */
public interface CpsCommitCallback {

    void onSuccess(Map<String, String> result);

    void onFail(String errCode, String errMsg);
}
