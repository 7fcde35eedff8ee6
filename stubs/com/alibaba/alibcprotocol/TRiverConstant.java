package com.alibaba.alibcprotocol;

/**
 * Stand-in for the trade SDK's shared link code, a set of BCErrorEnum bits.
 */
public class TRiverConstant {
    public static int BC_LINK_CODE = 0;
}
