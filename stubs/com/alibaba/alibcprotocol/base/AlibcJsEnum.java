package com.alibaba.alibcprotocol.base;

/**
 * Stand-in for the trade SDK's result codes of its page bridge.
 */
public enum AlibcJsEnum {
    SUCCESS("0", "成功"),
    FAIL("1", "失败");

    private final String code;
    private final String msg;

    AlibcJsEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
