/*
 * Routing step that accepts every request and opens its target, either in a container or as a
 * plain web page. For launch-app requests it turns the context's ext params into query params and
 * assembles the URL. It then branches: detail and shop links go through an asynchronous ad-proxy
 * conversion on the normal executor, other pages load directly, and miniapp pages load and record
 * a timing stat. Every branch except the card-link one reports through chain.complete: 4000 on
 * success, -1 when conversion fails, and -100 when URL handling throws.
 */
package com.renvoro.nb_trade.distribute;

import android.app.Activity;
import android.content.Intent;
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
import com.renvoro.nb_trade.AlibcDefaultActivity;
import com.renvoro.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.Map;

public class AppInnerHandler extends AbstractHandler {

    static final String TAG = AppInnerHandler.class.getSimpleName();

    /**
     * Returns true for every request, so a dispatcher that consults shouldHandle handles the
     * request here rather than passing it on.
     */
    @Override
    protected final boolean shouldHandle(RouteRequest request, AlibcTradeContext context) {
        AlibcLogger.i(TAG, "appInner handler execute shouldHandle");
        return true;
    }

    /**
     * Work stays on the caller's thread except in the detail and shop branch. That branch returns
     * right after queuing the conversion, so there chain.complete is called later from the
     * conversion callback rather than before handle returns.
     */
    @Override
    protected final void handle(final RouteRequest request, final AlibcTradeContext context, final HandlerCallback chain, AlibcComponentReRenderCallback rerenderCallback) {
        AlibcLogger.i(TAG, "appInner handler execute handle");
        String pageType = request.getPageType();
        String bizType = request.getBizType();
        String rawUrl = request.getRawUrl();

        //需要打开app
        if (request.isLaunchApp()) {
            // A recovery id is generated only for miniapp pages. It belongs to this request, so a
            // later request cannot change the one its asynchronous conversion uses.
            final String recoveryId = "miniapp".equals(pageType) ? AlibcBizUtils.generateRecoverId() : "";
            // buildParams has to run before bizParams is read below: when bizParams is null it
            // creates one holding only recoveryId, so link_type is absent in that case.
            Map<String, String> params = buildParams(context, recoveryId);
            String linkType = "";
            // linkType stays empty when there are no ext params, and a missing key yields null.
            // Either value fails the card check in the miniapp branch.
            AlibcBizParams bizParams = context.bizParams;
            if (bizParams != null) {
                Map<String, String> extParams = bizParams.getExtParams();
                if (extParams != null) {
                    linkType = extParams.get("link_type");
                }
            }

            try {
                // Miniapp pages pass true as the first argument. An exception from assembling or
                // from any synchronous load falls into the catch below and completes the chain
                // with -100.
                final String url = assembleUrl("miniapp".equals(pageType), rawUrl, bizType, params);

                //获取耗时
                Map<String, Object> extMap = request.getExtParams();
                // timeCost stays 0 without ext params and is only logged and tracked on the miniapp
                // branch.
                long timeCost = 0;
                if (extMap != null) {
                    // startTime is read as epoch milliseconds, so a start of 1000 and a current
                    // time of 1250 give 250.
                    timeCost = System.currentTimeMillis() - (long) extMap.get("startTime");
                }
                if (!"miniapp".equals(pageType)) {
                    if ("detail".equals(bizType) || "shop".equals(bizType)) {
                        // The conversion runs on the NORMAL executor. url and recoveryId are final
                        // locals captured by the callbacks, so later requests cannot alter them.
                        ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                            @Override
                            public void run() {
                                // This startTime measures only the conversion, separately from
                                // timeCost above, and feeds costTime in each alarm.
                                final long startTime = System.currentTimeMillis();
                                AlibcProxy.get(IAlibcAdProxy.class).executeConvert(request, url, recoveryId, new CpsCommitCallback() {
                                    @Override
                                    public void onSuccess(Map<String, String> map) {
                                        long costTime = System.currentTimeMillis() - startTime;
                                        String resultUrl = map.get("url");
                                        String status = map.get("status");
                                        AlibcLogger.i(TAG, "convert success: url = " + resultUrl + ", status = " + status);

                                        //转链成功，返回状态为4000
                                        chain.complete(4000, "");

                                        // The chain has already received 4000 before any page
                                        // loads. An empty result URL falls back to loading the
                                        // original url.
                                        if (TextUtils.isEmpty(resultUrl)) {
                                            //返回空url，上报埋点
                                            boolean unionValid = false;
                                            // With an empty result the alarm counts as successful
                                            // only when status is "3" and the original url matches
                                            // one of the union URL patterns. Any other empty
                                            // result is tracked as failed with "code_empty".
                                            if ("3".equals(status) && AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url)) {
                                                unionValid = true;
                                            }
                                            JSONObject json = new JSONObject();
                                            json.put("status", status);
                                            json.put("originalUrl", url);
                                            json.put("bcRecoveryId", recoveryId);
                                            json.put("costTime", String.valueOf(costTime));
                                            AlibcUserTracker.getInstance().trackAlarm(unionValid, "taokeBiz_aliTradesdk", "code_empty", "empty url", json);
                                            AlibcContainerManager.loadUrl(request, pageType, url, recoveryId);
                                        } else {
                                            //返回非空url，上报埋点
                                            JSONObject json = new JSONObject();
                                            json.put("status", status);
                                            json.put("originalUrl", url);
                                            json.put("bcRecoveryId", recoveryId);
                                            json.put("resultUrl", resultUrl);
                                            json.put("costTime", String.valueOf(costTime));
                                            AlibcUserTracker.getInstance().trackAlarm(true, "taokeBiz_aliTradesdk", "", "", json);
                                            // With a non-empty result the converted URL is loaded
                                            // in place of the original, and the alarm records both
                                            // URLs.
                                            AlibcContainerManager.loadUrl(request, pageType, resultUrl, recoveryId);
                                        }
                                    }

                                    @Override
                                    public void onFail(String errCode, String errMsg) {
                                        //导购拦截url出现失败，返回状态为‘-1’，载入原始url
                                        long costTime = System.currentTimeMillis() - startTime;
                                        // On failure the alarm is sent, the chain gets -1 with the
                                        // message prefixed by the handler tag, and the original
                                        // url still loads.
                                        AlibcLogger.e(TAG, "union convert fail: code = " + errCode + ", msg = " + errMsg);
                                        JSONObject json = new JSONObject();
                                        json.put("originalUrl", url);
                                        json.put("bcRecoveryId", recoveryId);
                                        json.put("costTime", String.valueOf(costTime));
                                        AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", errCode, errMsg, json);

                                        //上报导购转链失败的异常
                                        chain.complete(-1, "[AppInnerHandler]" + errMsg);
                                        AlibcContainerManager.loadUrl(request, pageType, url, recoveryId);
                                    }
                                });
                            }
                        });
                        return;
                    } else {
                        //其它类型url，无需经过导购拦截，直接使用url
                        AlibcContainerManager.loadUrl(request, pageType, url, recoveryId);
                        return;
                    }
                } else {
                    //卡片链接直接加载并传入重新渲染回调
                    if (!TextUtils.isEmpty(linkType) && "triver_card".equals(linkType)) {
                        AlibcContainerManager.loadUrl(pageType, url, rerenderCallback);
                    } else {
                        chain.complete(4000, "");
                        AlibcContainerManager.loadUrl(request, pageType, url, recoveryId);
                    }
                    // Both miniapp paths log timeCost and record it as a numeric measure, with
                    // recoveryId as the dimension.
                    AlibcLogger.i(TAG, "cost of load miniapp url: " + timeCost + "ms");
                    JSONObject dimensions = new JSONObject();
                    JSONObject measures = new JSONObject();
                    dimensions.put("bcRecoveryId", recoveryId);
                    measures.put("costTime", timeCost);
                    AlibcUserTracker.getInstance().trackStat("url_miniappLoad_aliTradesdk", dimensions, measures);
                    return;
                }
            } catch (Exception e) {
                // This catch covers only synchronous work. Exceptions thrown inside the executor
                // runnable happen on another thread and never reach it.
                AlibcLogger.e(TAG, "found exception: " + e.getMessage());
                chain.complete(-100, "[AppInnerHandler]url is invalid");
                return;
            }
        } else {
            // Without launch-app the chain completes with 4000 first, whether or not a page can be
            // opened afterwards.
            chain.complete(4000, "");
            if (!TextUtils.isEmpty(rawUrl)) {
                //使用默认页面打开网页
                AlibcTradeContext.getInstance().context = null;
                // mActivity is preferred over mRawActivity. If both are null or hold no activity,
                // no page opens even though the chain already reported 4000.
                Activity activity = context.mActivity != null ? context.mActivity.get() : null;
                if (activity == null) {
                    activity = context.mRawActivity != null ? context.mRawActivity.get() : null;
                }
                if (activity != null) {
                    AlibcLogger.i(TAG, "load webview page");
                    Intent intent = new Intent(activity, AlibcDefaultActivity.class);
                    intent.putExtra("loadUrl", rawUrl);
                    Map<String, Object> extMap = request != null ? request.getExtParams() : null;
                    if (extMap != null) {
                        String disableNav = String.valueOf(extMap.get("disableNav"));
                        if (!TextUtils.isEmpty(disableNav)) {
                            intent.putExtra("disableNav", disableNav);
                        }
                    }
                    activity.startActivity(intent);
                }
            }
            return;
        }
    }

    /**
     * 将bizParams中的值转存为Map
     *
     * @param context
     * @return
     */
    private static Map<String, String> buildParams(AlibcTradeContext context, String recoveryId) {
        // Copies only entries whose key and value are both non-empty. A non-empty recoveryId is
        // first written into extParams, so it appears in the result. E.g. ext {a:"1", b:""} with
        // recoveryId "r1" gives {a:"1", recoveryId:"r1"}.
        Map<String, String> param = new HashMap<>(16);
        AlibcBizParams bizParams = context.bizParams;
        // When bizParams exists but has no ext params, nothing is written and the result is empty,
        // even for a non-empty recoveryId.
        if (bizParams != null) {
            Map<String, String> extParams;
            if ((extParams = bizParams.getExtParams()) != null) {
                if (!TextUtils.isEmpty(recoveryId)) {
                    //置入recoveryId
                    extParams.put("recoveryId", recoveryId);
                }
                for (Map.Entry<String, String> entry : extParams.entrySet()) {
                    String key, value;
                    if (!TextUtils.isEmpty(key = entry.getKey()) && !TextUtils.isEmpty(value = entry.getValue())) {
                        param.put(key, value);
                    }
                }
            }
        } else {
            //为了补充recoveryId, 在bizParams为空时新建并置入recoveryId
            context.bizParams = new AlibcBizParams();
            // The new bizParams receives recoveryId even when it is empty, while the returned map
            // stays empty.
            Map<String, String> params = new HashMap<>();
            params.put("recoveryId", recoveryId);
            context.bizParams.setExtParams(params);
        }
        return param;
    }
}
