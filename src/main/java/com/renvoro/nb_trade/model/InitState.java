/*
 * Tracks initialization as one of four int constants stored in a public, mutable field. setState
 * stores any int without checking it. Each of the two queries tests for a single exact constant.
 */
package com.renvoro.nb_trade.model;

/**
 * 初始化状态
 */
public class InitState {

    public static final int NOT_INITIALIZED = 0;
    public static final int INITIALIZING = 1;
    public static final int INITIALIZED = 2;
    public static final int FAILURE = 3;

    public int state = NOT_INITIALIZED;

    /**
     * 更新onInit状态
     * 
     * @param state
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 是否正在onInit
     * 
     * @return
     */
    public boolean isInitialing() {
        // Both FAILURE and NOT_INITIALIZED give false here and in isInitialized.
        if (state == INITIALIZING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否已经onInit
     * 
     * @return
     */
    public boolean isInitialized() {
        if (state == INITIALIZED) {
            return true;
        } else {
            return false;
        }
    }
}
