package com.alibaba.alibcprotocol.route.model;

/**
 * Stand-in for an action of a configured page: how to open it ("native" launches the client app).
 */
public class ActionDO {
    public String openType;
    public ParamDO param;

    public String getOpenType() {
        return openType;
    }

    public ParamDO getParam() {
        return param;
    }
}
