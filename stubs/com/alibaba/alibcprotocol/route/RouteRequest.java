package com.alibaba.alibcprotocol.route;

import com.alibaba.alibcprotocol.route.model.ActionDO;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the trade SDK's route request: a URL, or route params (suite code and page code)
 * that RequestFactory resolves to a URL with its page type, biz type and actions.
 */
public class RouteRequest {

    String rawUrl;
    String node;
    Map<String, String> params;
    String pageType;
    String bizType;
    List<ActionDO> actionList;
    private Map<String, Object> extParams;
    private boolean launchApp = true;

    public RouteRequest(String url, String node) {
        this.rawUrl = url;
        this.node = node;
    }

    public RouteRequest(String url, Map<String, String> params) {
        this.rawUrl = url;
        this.params = params;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getPageType() {
        return pageType;
    }

    public String getBizType() {
        return bizType;
    }

    public List<ActionDO> getActionList() {
        return actionList;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }

    public boolean isLaunchApp() {
        return launchApp;
    }

    public void setLaunchApp(boolean launchApp) {
        this.launchApp = launchApp;
    }

    @Override
    public String toString() {
        return "RouteRequest{rawUrl=" + rawUrl + ", node=" + node + ", params=" + params + ", pageType=" + pageType
                + ", bizType=" + bizType + ", launchApp=" + launchApp + "}";
    }
}
