package com.alibaba.alibcprotocol.param;

import java.util.Map;

/**
 * Stand-in for the trade SDK's business params: the business id (an item id, say) and extra
 * params.
 */
public class AlibcBizParams {

    private String id;
    private Map<String, String> extParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }
}
