package com.alibaba.alibcprotocol.route.proxy.impl;

/**
 * Stand-in for the trade SDK's init or registration result: 0 is success, 1 failure.
 */
public class AlibcSDKInitResult {
    public int result;

    public AlibcSDKInitResult(int result) {
        this.result = result;
    }
}
