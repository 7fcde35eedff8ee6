package com.renvoro.nb_trade.distribute;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.Map;

public class AppInnerHandler extends AbstractHandler {

    static final String tag2 = AppInnerHandler.class.getSimpleName();

    /**
     * Static, so it holds the id set by the most recent launch; the non-launch path and the async
     * convert callbacks read its current value when they run.
     */
    static String recoveryId = "";

    @Override
    protected final boolean shouldHandle(RouteRequest request, final AlibcTradeContext tradeContext) {
        AlibcLogger.i(tag2, "appInner handler execute shouldHandle");
        return true;
    }

    @Override
    protected final void handle(final RouteRequest request, final AlibcTradeContext tradeContext, final HandlerCallback handlerCallback, final AlibcComponentReRenderCallback reRenderCallback) {
        AlibcLogger.i(tag2, "appInner handler execute handle");
        final String bizType; // 业务类型，如detail/shop
        final String pageType; // 页面类型，如h5/miniapp
        final String rawUrl;  // 原始url
        pageType = request.getPageType();
        bizType = request.getBizType();
        rawUrl = request.getRawUrl();

        // Not launching: complete with 4000 first, then load the raw URL in an h5 container only
        // if it is non-empty.
        if (!request.isLaunchApp()) {
            handlerCallback.complete(4000, "");
            if (!TextUtils.isEmpty(rawUrl)) {
                AlibcContainerManager.loadUrl(request, "h5", rawUrl, recoveryId);
            }
            return;
        }
        // Only mini app pages get a fresh recovery id; any other page type resets it to empty.
        recoveryId = "miniapp".equals(pageType) ? AlibcBizUtils.generateRecoverId() : "";
        Map<String, String> endpointMap = new HashMap<>(16);
        AlibcBizParams bizParams = tradeContext.bizParams;
        if (bizParams != null) {
            Map<String, String> extParamMap = bizParams.getExtParams();
            if (extParamMap != null) {
                if (!TextUtils.isEmpty(recoveryId)) {
                    // Written into the caller's own ext params map, so it is also copied into
                    // endpointMap below.
                    extParamMap.put("recoveryId", recoveryId);
                }
                // 只保留键值都非空的扩展参数
                for (Map.Entry<String, String> entry : extParamMap.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        endpointMap.put(key, value);
                    }
                }
            }
        } else {
            // No biz params: create them so later lookups find recoveryId, stored even when empty;
            // endpointMap stays empty on this path.
            tradeContext.bizParams = new AlibcBizParams();
            Map<String, String> extParamMap = new HashMap<>();
            extParamMap.put("recoveryId", recoveryId);
            tradeContext.bizParams.setExtParams(extParamMap);
        }
        Map<String, String> bizParamMap = endpointMap;
        String linkType = null;
        // link_type comes from the same ext params, including ones created just above.
        if (tradeContext.bizParams != null && tradeContext.bizParams.getExtParams() != null) {
            linkType = (String) tradeContext.bizParams.getExtParams().get("link_type");
        }
        try {
            final String finalUrl;
            boolean isMiniApp = "miniapp".equals(pageType);
            finalUrl = assembleUrl(isMiniApp, rawUrl, bizType, bizParamMap);
            String url;

            // 从startTime到此刻的耗时
            long costTime = 0;
            // Without request ext params costTime stays 0; with them, a Long "startTime" is
            // expected, e.g. start 1000 and now 1250 give 250 ms.
            Map<String, Object> extParams = request.getExtParams();
            if (extParams != null) {
                costTime = System.currentTimeMillis() - (Long) extParams.get("startTime");
            }
            if (isMiniApp) {
                // triver_card链接交由重渲染回调加载
                if (!TextUtils.isEmpty(linkType) && "triver_card".equals(linkType)) {
                    AlibcContainerManager.loadUrl(pageType, finalUrl, reRenderCallback);
                } else {
                    handlerCallback.complete(4000, "");
                    AlibcContainerManager.loadUrl(request, pageType, finalUrl, recoveryId);
                }
                AlibcLogger.i(tag2, "cost of load miniapp url: " + costTime + "ms");
                JSONObject dimensions = new JSONObject();
                JSONObject measures = new JSONObject();
                dimensions.put("bcRecoveryId", recoveryId);
                measures.put("costTime", costTime);
                AlibcUserTracker.getInstance().trackStat("url_miniappLoad_aliTradesdk", dimensions, measures);
            } else if ("detail".equals(bizType) || "shop".equals(bizType)) {
                // Detail and shop URLs are converted on the NORMAL executor; handle returns before
                // the result, so complete comes from the convert callback on another thread, and
                // exceptions thrown there are outside the catch below.
                ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                    @Override
                    public final void run() {
                        final long startTime = System.currentTimeMillis();
                        ((IAlibcAdProxy) AlibcProxy.get(IAlibcAdProxy.class)).executeConvert(request,
                                finalUrl, recoveryId, new CpsCommitCallback() {
                                    @Override
                                    public final void onSuccess(Map<String, String> resultMap) {
                                        long convertEndTime = System.currentTimeMillis();
                                        long costTime = convertEndTime - startTime;
                                        String convertUrl = resultMap.get("url");
                                        String status = resultMap.get("status");
                                        AlibcLogger.i(tag2, "convert success: url = " + convertUrl + ", status = " + status);
                                        
                                        // Completes with 4000 before either URL is loaded.
                                        handlerCallback.complete(4000, "");
                                        // Empty converted URL: fall back to the unconverted
                                        // finalUrl; the alarm's flag is true only for status "3"
                                        // on a URL matching the TUNION patterns.
                                        if (TextUtils.isEmpty(convertUrl)) {
                                            boolean isTunionUrl = false;
                                            if ("3".equals(status)
                                                    && AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, finalUrl)) {
                                                isTunionUrl = true;
                                            }
                                            JSONObject args = new JSONObject();
                                            args.put("status", status);
                                            args.put("originalUrl", finalUrl);
                                            args.put("bcRecoveryId", recoveryId);
                                            args.put("costTime", String.valueOf(costTime));
                                            AlibcUserTracker.getInstance().trackAlarm(isTunionUrl, "taokeBiz_aliTradesdk", "code_empty", "empty url", args);
                                            AlibcContainerManager.loadUrl(request, pageType, finalUrl,recoveryId);
                                            return;
                                        }
                                        JSONObject args = new JSONObject();
                                        args.put("status", status);
                                        args.put("originalUrl", finalUrl);
                                        args.put("bcRecoveryId", recoveryId);
                                        args.put("resultUrl", convertUrl);
                                        args.put("costTime", String.valueOf(costTime));
                                        // Non-empty result: tracked with flag true and empty code
                                        // and message, then the converted URL is loaded.
                                        AlibcUserTracker.getInstance().trackAlarm(true, "taokeBiz_aliTradesdk", "", "", args);
                                        AlibcContainerManager.loadUrl(request, pageType, convertUrl, recoveryId);
                                    }

                                    @Override
                                    public final void onFail(String errCode, String errMsg) {
                                        final long endTime = System.currentTimeMillis();
                                        final long costTime = endTime - startTime;
                                        AlibcLogger.e(tag2, "union convert fail: code = " + errCode + ", msg = " + errMsg);
                                        JSONObject args = new JSONObject();
                                        args.put("originalUrl", finalUrl);
                                        args.put("bcRecoveryId", recoveryId);
                                        args.put("costTime", String.valueOf(costTime));
                                        AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", errCode, errMsg, args);
                                        
                                        // Failure still loads the unconverted URL after reporting
                                        // -1.
                                        handlerCallback.complete(-1, "[AppInnerHandler]" + errMsg);
                                        AlibcContainerManager.loadUrl(request, pageType, finalUrl, recoveryId);
                                    }
                                });
                    }
                });
            } else {
                // Any other page or biz type loads the assembled URL unconverted.
                url = finalUrl;
                AlibcContainerManager.loadUrl(request, pageType, url, recoveryId);
            }
        } catch (Exception e) {
            // Exceptions on this thread, such as from assembling the URL, end the route with -100
            // and load nothing.
            AlibcLogger.e(tag2, "found exception: " + e.getMessage());
            handlerCallback.complete(-100, "[AppInnerHandler]url is invalid");
        }
    }
}
