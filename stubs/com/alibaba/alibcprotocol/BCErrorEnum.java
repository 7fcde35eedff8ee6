package com.alibaba.alibcprotocol;

/**
 * Stand-in for the trade SDK's link codes; each is a bit of TRiverConstant.BC_LINK_CODE.
 */
public enum BCErrorEnum {
    CODE_IN_SUITE_LAUNCH(1);

    private final int value;

    BCErrorEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
