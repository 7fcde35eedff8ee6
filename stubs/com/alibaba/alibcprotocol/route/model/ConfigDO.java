package com.alibaba.alibcprotocol.route.model;

/**
 * Stand-in for the route config's switches.
 */
public class ConfigDO {
    public MiscDO misc;

    public MiscDO getMisc() {
        return misc;
    }

    public static class MiscDO {
        /**
         * 0 when this SDK version is no longer served, with em as the message.
         */
        public int st = 1;
        public String em;
        /**
         * How many card slots there are.
         */
        public String guideAccount;
        /**
         * "true" to show the native card instead of the routed one.
         */
        public String componentDegrade;

        public int getSt() {
            return st;
        }

        public String getEm() {
            return em;
        }

        public String getGuideAccount() {
            return guideAccount;
        }

        public String getComponentDegrade() {
            return componentDegrade;
        }
    }
}
