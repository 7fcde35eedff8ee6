package com.alibaba.alibcprotocol.param;

import java.util.Map;

/**
 * Stand-in for the trade SDK's affiliate (taoke) params.
 */
public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public String unionId;
    public String relationId;
    public String materialSourceUrl;
    public Map<String, String> extParams;
}
