package com.alibaba.alibcprotocol.route.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Stand-in for the route config's pages: each suite page with its URL, page type (h5 or
 * miniapp), biz type (detail, shop, ...) and actions.
 */
public class PageDO {
    public JSONObject misc;
    public List<SuitePage> pages;

    public JSONObject getMisc() {
        return misc;
    }

    public static class SuitePage {
        public String suiteCode;
        public String pageCode;
        public String url;
        public String pageType;
        public String bizType;
        public List<ActionDO> actions;
    }
}
