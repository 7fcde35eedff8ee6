package com.alibaba.alibcprotocol.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.route.model.PageDO;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.mtop.GatewayClient;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the trade SDK's URL and route helpers.
 */
public class AlibcProtocolUtils {

    private static final Pattern MINIAPP_URL = Pattern.compile("^http(s)?://[^?#]*\\?(.*&)?_ariver_appid=.*");

    /**
     * A mini-app link carries the mini-app id in its query.
     */
    public static boolean verifyMiniappUrl(String url) {
        return url != null && MINIAPP_URL.matcher(url).matches();
    }

    /**
     * True when the degrade page of the show params is a mini-app link, which it may not be.
     */
    public static boolean verifyMiniappUrl(AlibcShowParams showParams, String sign) {
        return showParams != null && verifyMiniappUrl(showParams.getDegradeUrl());
    }

    /**
     * A request built from a suite code is opened inside that suite.
     */
    public static boolean verifyInSuite(RouteRequest request) {
        return request.getParams() != null && "1".equals(request.getParams().get("suite_type"));
    }

    public static boolean allowLaunch() {
        return true;
    }

    public static String getApplinkType(boolean isCpsUrl, boolean isMiniapp) {
        return isCpsUrl ? "cps" : isMiniapp ? "miniapp" : "h5";
    }

    /**
     * The stand-in keeps the URL as it is.
     */
    public static String handleShopUrl(String rawUrl, String bizType) {
        return rawUrl;
    }

    /**
     * Appends the non-empty params, then the extra ones, that the URL's query does not hold yet;
     * values are URL-encoded when encode is set.
     */
    public static String reAssembleUrl(String rawUrl, Map<String, String> params, boolean encode, Map<String, String> extra) {
        StringBuilder url = new StringBuilder(rawUrl);
        for (Map<String, String> map : Arrays.asList(params, extra)) {
            if (map == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || Pattern.compile("[?&]" + Pattern.quote(key) + "=").matcher(url).find()) {
                    continue;
                }
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(encode ? android.net.Uri.encode(value) : value);
            }
        }
        return url.toString();
    }

    /**
     * The launch params: degrade type (H5 by default) and page, biz type, the affiliate params when
     * withTaoke is set, then the ext params.
     */
    public static Map<String, Object> obj2Map(AlibcShowParams showParams, AlibcTaokeParams taokeParams, String bizType, boolean withTaoke,
            Map<String, String> extParams) {
        Map<String, Object> map = new HashMap<>();
        map.put("degradeType", showParams == null ? AlibcDegradeType.H5 : showParams.getDegradeType());
        if (showParams != null && !TextUtils.isEmpty(showParams.getDegradeUrl())) {
            map.put("degradeH5Url", showParams.getDegradeUrl());
        }
        map.put("bizType", bizType);
        if (withTaoke && taokeParams != null) {
            map.put("pid", taokeParams.pid);
            map.put("subPid", taokeParams.subPid);
            map.put("unionId", taokeParams.unionId);
        }
        if (extParams != null) {
            map.putAll(extParams);
        }
        return map;
    }

    /**
     * Asks the gateway ("convertUrl") for the H5 page of a mini-app URL; the reply's data holds
     * it as "result".
     */
    public static void convertUrl(final String url, final NetworkRequestListener listener) {
        ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                GatewayClient.request("convertUrl", params, listener);
            }
        });
    }

    /**
     * The suite codes of the config's pages, each once.
     */
    public static List<String> getSuiteList() {
        List<String> suites = new ArrayList<>();
        PageDO pageDO = AlibcConfigService.getInstance().getPage();
        if (pageDO != null && pageDO.pages != null) {
            for (PageDO.SuitePage page : pageDO.pages) {
                if (page.suiteCode != null && !suites.contains(page.suiteCode)) {
                    suites.add(page.suiteCode);
                }
            }
        }
        return suites;
    }

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void sendTraceLog(boolean success, String module, String point, String type, String msg, Map<String, String> detail) {
        AlibcLogger.saveLog(module, point, type, msg, detail, success ? "normal" : "error");
    }

    /**
     * The stand-in has nothing to warm up: it logs the call.
     */
    public static void executePreLaunch(Context context, String packageName, long time) {
        AlibcLogger.i("AlibcProtocolUtils", "pre-launch: " + packageName + " at " + time);
    }
}
