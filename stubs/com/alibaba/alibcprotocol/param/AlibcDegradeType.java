package com.alibaba.alibcprotocol.param;

/**
 * Stand-in for the trade SDK's choice after a failed client launch: open the H5 page, or nothing.
 */
public enum AlibcDegradeType {
    H5, NONE
}
