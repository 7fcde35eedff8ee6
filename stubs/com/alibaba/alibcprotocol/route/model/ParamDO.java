package com.alibaba.alibcprotocol.route.model;

/**
 * Stand-in for an action's params: launch even inside a suite, and the URL to launch.
 */
public class ParamDO {
    public boolean force;
    public String targetPath;

    public boolean getForce() {
        return force;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
