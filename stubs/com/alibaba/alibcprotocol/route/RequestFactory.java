package com.alibaba.alibcprotocol.route;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.callback.RouteRequestCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.route.model.PageDO;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the trade SDK's route request builder. A URL request gets its page type and biz
 * type from the URL; a suite request (route params suiteCode and pageCode) is resolved through
 * the config's pages, with the biz id and ext params added to the page URL.
 */
public class RequestFactory {

    public static RouteRequest buildRequest(RouteRequest request, AlibcBizParams bizParams, RouteRequestCallback callback) {
        if (!TextUtils.isEmpty(request.rawUrl)) {
            request.pageType = AlibcProtocolUtils.verifyMiniappUrl(request.rawUrl) ? "miniapp" : "h5";
            request.bizType = bizTypeOf(request.rawUrl);
            callback.onBuildComplete(request.node);
            return request;
        }
        String pageCode = request.params == null ? null : request.params.get("pageCode");
        PageDO.SuitePage page = findPage(request.params == null ? null : request.params.get("suiteCode"), pageCode);
        if (page == null) {
            callback.onBuildFail(1101, "找不到页面: " + pageCode);
            return request;
        }
        Map<String, String> query = new HashMap<>();
        if (bizParams != null) {
            if (bizParams.getExtParams() != null) {
                query.putAll(bizParams.getExtParams());
            }
            query.put("id", bizParams.getId());
        }
        request.rawUrl = AlibcProtocolUtils.reAssembleUrl(page.url, query, true, null);
        request.pageType = page.pageType;
        request.bizType = page.bizType;
        request.actionList = page.actions;
        request.node = pageCode;
        callback.onBuildComplete(pageCode);
        return request;
    }

    private static PageDO.SuitePage findPage(String suiteCode, String pageCode) {
        PageDO pageDO = AlibcConfigService.getInstance().getPage();
        if (TextUtils.isEmpty(pageCode) || pageDO == null || pageDO.pages == null) {
            return null;
        }
        for (PageDO.SuitePage page : pageDO.pages) {
            if (pageCode.equals(page.pageCode) && (suiteCode == null || suiteCode.equals(page.suiteCode))) {
                return page;
            }
        }
        return null;
    }

    /**
     * "detail" for an item page, "shop" for a shop page, otherwise "url".
     */
    private static String bizTypeOf(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (host.startsWith("item.") || host.startsWith("detail.") || path.endsWith("/item.htm")) {
            return "detail";
        }
        if (host.startsWith("shop")) {
            return "shop";
        }
        return "url";
    }
}
