/*
 * Holds the outcome of an initialization, built by one of two static factories. The success
 * factory sets only the success flag. The failure factory sets only the error code and message, so
 * success stays false, and isSuccess reads the flag back.
 */
package com.renvoro.nb_trade.model;

/**
 * 初始化结果
 */
public class InitResult {

    public boolean success;
    public int errCode;
    public String errMsg;

    /**
     * 构造初始化成功结果
     * 
     * @return
     */
    public static InitResult newSuccessResult() {
        InitResult result = new InitResult();
        result.success = true;
        return result;
    }

    /**
     * 构造初始化失败结果
     * 
     * @param errCode
     * @param errMsg
     * @return
     */
    public static InitResult newFailureResult(int errCode, String errMsg) {
        InitResult result = new InitResult();
        result.errCode = errCode;
        result.errMsg = errMsg;
        return result;
    }

    /**
     * 是否初始化成功
     * 
     * @return true代表成功，false代表失败
     */
    public boolean isSuccess() {
        return this.success;
    }
}
