package com.alibaba.alibcprotocol.param;

/**
 * Stand-in for the trade SDK's open types: let the SDK choose, or launch the client app.
 */
public enum OpenType {
    Auto, Native
}
