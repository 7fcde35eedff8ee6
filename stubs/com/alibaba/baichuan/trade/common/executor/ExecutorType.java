package com.alibaba.baichuan.trade.common.executor;

/**
 * Stand-in for the trade SDK's executor kinds: NORMAL runs in the background, UI on the main
 * thread.
 */
public enum ExecutorType {
    NORMAL, UI
}
