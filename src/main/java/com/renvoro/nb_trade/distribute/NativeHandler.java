/*
 * Decides whether a route request should be served by opening a native app, and launches it.
 * shouldHandle checks the applink_sdk component, the SDK's presence and the launch permission. It
 * then lets the first action with open type "native" decide, and uses the context's open type only
 * when the action list is empty. handle chooses a URL path: detail and shop requests get an
 * assembled URL, and URLs matching the TUNION patterns first go through executeAdConvert. Apart
 * from an exception on the detail/shop path, each path reaches resolveAndLaunch, which may turn a
 * miniapp URL into an H5 one before executeApplink opens it. The static recoveryId is shared by
 * all instances and read later by the asynchronous callbacks.
 */
package com.renvoro.nb_trade.distribute;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.BCErrorEnum;
import com.alibaba.alibcprotocol.TRiverConstant;
import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.OpenType;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.model.ActionDO;
import com.alibaba.alibcprotocol.route.model.ParamDO;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  抽取的APP处理类
 */
public class NativeHandler extends AbstractHandler {
    private static final String TAG = NativeHandler.class.getSimpleName();
    /**
     * Static, so it is shared across requests and instances. Only the detail/shop path in handle
     * assigns it: a generated id for miniapps, empty otherwise. Conversion, tracking and trace
     * code read it later, so a request on another path sees whatever value the last detail/shop
     * request left.
     */
    private static String recoveryId = "";

    /**
     * Returns true to claim the request. The first three checks fail fast with a log line. A
     * non-empty action list decides on its own, and the context's open type is consulted only for
     * a null or empty list.
     */
    @Override
    protected final boolean shouldHandle(RouteRequest request, AlibcTradeContext context) {
        AlibcLogger.i(TAG, "native handler execute shouldHandle");

        //无法找到applink sdk
        if (!AlibcBizUtils.assertInComponents("applink_sdk")) {
            return false;
        }
        if (!AlibcSdkManager.getInstance().verifySdkExist("applink_sdk")) {
            AlibcLogger.e(TAG, "applink sdk not exist");
            return false;
        }

        if (!AlibcProtocolUtils.allowLaunch()) {
            AlibcLogger.i(TAG, "not allow launch");
            return false;
        }

        List<ActionDO> actionList = request.getActionList();
        // Only the first action with open type native matters. A non-empty list without such an
        // action returns false and never reaches the open-type fallback.
        if (actionList != null && actionList.size() > 0) {
            for (ActionDO action : actionList) {
                String openType = action.getOpenType();
                ParamDO param = action.getParam();
                if ("native".equals(openType)) {
                    // A forced native action is claimed even when verifyInSuite would otherwise
                    // make the handler decline.
                    if (param != null && param.getForce()) {
                        AlibcLogger.i(TAG, "force to launch");
                        return true;
                    }

                    if (AlibcProtocolUtils.verifyInSuite(request)) {
                        AlibcLogger.i(TAG, "in suite");
                        // Records the in-suite case by OR-ing its bit into the global link code,
                        // which keeps any bits already set, and then declines.
                        TRiverConstant.BC_LINK_CODE |= BCErrorEnum.CODE_IN_SUITE_LAUNCH.getValue();
                        return false;
                    }

                    return true;
                }
            }

            return false;
        } else {
            AlibcLogger.i(TAG, "action list is empty");
        }

        // Reached only when the action list is null or empty.
        return OpenType.Native.equals(context.showParams.getOpenType());
    }

    /**
     * Routes by biz type and URL kind. Each route passes isCpsUrl false to resolveAndLaunch,
     * except a successful conversion inside executeAdConvert.
     */
    @Override
    protected final void handle(RouteRequest request, final AlibcTradeContext context, final HandlerCallback handlerCallback, final AlibcComponentReRenderCallback reRenderCallback) {
        AlibcLogger.i(TAG, "native handler execute handle");

        final String bizType = request.getBizType();
        final boolean isMiniapp = "miniapp".equals(request.getPageType());

        final String url = AlibcBizUtils.getTargetUrl(request);

        // Detail and shop requests never go through ad conversion. For miniapps, a fresh recovery
        // id and a click id are passed as extra params to assembleUrl.
        if ("detail".equals(bizType) || "shop".equals(bizType)) {
                try {
                    // Assigned on every detail/shop request, so a non-miniapp request clears an id
                    // left by an earlier one.
                    recoveryId = isMiniapp ? AlibcBizUtils.generateRecoverId() : "";
                    String clickId = "";
                    if (isMiniapp) {
                        //获取clickId
                        if (AlibcSdkManager.getInstance().verifySdkExist("ad_sdk")) {
                            // clickId stays empty when the ad SDK is absent, and that empty value
                            // is still put into extraParams.
                            clickId = AlibcProxy.get(IAlibcAdProxy.class).getClickId(url, true);
                        }
                    }

                    // Stays empty for non-miniapp requests, so assembleUrl receives no extra
                    // params then.
                    Map<String, String> extraParams = new HashMap<>(16);
                    if (isMiniapp) {
                        extraParams.put("clickId", clickId);
                        extraParams.put("recoveryId", recoveryId);
                    }

                    String assembleUrl = assembleUrl(isMiniapp, url, bizType, extraParams);
                    resolveAndLaunch(request, assembleUrl, context, handlerCallback, reRenderCallback, isMiniapp, false);
                    return;
                }catch (Exception e) {
                    AlibcLogger.e(TAG,"found exception: " + e.getMessage());
                    handlerCallback.complete(-100, "[NativeHandler]url is invalid");
                    return;
                }
        } else {
            // Only URLs matching the TUNION patterns are sent for conversion, and recoveryId keeps
            // its previous value on this path.
            if (AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url)) {
                //联盟链接-进行超链转链
                executeAdConvert(request, url, context, isMiniapp, handlerCallback, reRenderCallback);
            } else {
                resolveAndLaunch(request, url, context, handlerCallback, reRenderCallback, isMiniapp, false);
            }
        }
    }


    /**
     * 超链转链
     */
    private void executeAdConvert(final RouteRequest request, final String url, final AlibcTradeContext context, final boolean isMiniapp, final HandlerCallback callback, final AlibcComponentReRenderCallback reRenderCallback) {
        // Start time for the cost that both callbacks report in milliseconds.
        final long startTime = System.currentTimeMillis();
        // Every outcome ends in a launch: the converted URL when conversion returns one, otherwise
        // the original URL.
        AlibcProxy.get(IAlibcAdProxy.class).executeConvert(request, url, recoveryId, new CpsCommitCallback() {

            @Override
            public void onSuccess(Map<String, String> result) {
                final String resultUrl = result.get("url");
                final String status = result.get("status");

                long costTime = System.currentTimeMillis() - startTime;

                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("【方法名】", "NativeHandler@executeAdConvert");
                extraMap.put("【入参】", "url: " + url + "\nrecoveryId: " + recoveryId + "\nrequest: " + request.toString());
                extraMap.put("【返回】", "url: " + resultUrl + "\nstatus: " + status + "\ncost: " + costTime + "ms");
                AlibcProtocolUtils.sendTraceLog(true, "baichuan", "OPEN@EXECUTE_ADCONVERT_SUCCESS", "BC_API_CALL", "执行转链", extraMap);

                // An empty converted URL falls back to the original URL, which is launched as
                // non-CPS.
                if (TextUtils.isEmpty(resultUrl)) {
                    // This method is only reached with TUNION URLs, so the pattern check is always
                    // true here and needFlow is in effect status equal to "3".
                    boolean needFlow = "3".equals(status) && AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url);
                    JSONObject detail = new JSONObject();
                    detail.put("status", status);
                    detail.put("originalUrl", url);
                    detail.put("costTime", String.valueOf(costTime));
                    detail.put("bcRecoveryId", recoveryId);
                    AlibcUserTracker.getInstance().trackAlarm(needFlow, "taokeBiz_aliTradesdk", "code_empty", "empty url", detail);

                    resolveAndLaunch(request, url, context, callback, reRenderCallback, isMiniapp, false);
                    return;
                }

                JSONObject detail = new JSONObject();
                detail.put("status", status);
                detail.put("originalUrl", url);
                detail.put("bcRecoveryId", recoveryId);
                detail.put("resultUrl", resultUrl);
                detail.put("costTime", String.valueOf(costTime));
                // A non-empty result is always tracked as a success, with empty code and message.
                AlibcUserTracker.getInstance().trackAlarm(true, "taokeBiz_aliTradesdk", "", "", detail);

                // isCpsUrl true makes resolveAndLaunch skip the miniapp-to-H5 conversion, and it
                // also feeds the applink type that is reported.
                resolveAndLaunch(request, resultUrl, context, callback, reRenderCallback, isMiniapp, true);

            }

            @Override
            public void onFail(String errCode, String errMsg) {
                long costTime = System.currentTimeMillis() - startTime;

                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("【方法名】", "NativeHandler@executeAdConvert");
                extraMap.put("【入参】", "url: " + url + "\nrecoveryId: " + recoveryId + "\nrequest: " + request.toString());
                extraMap.put("【返回】", "code: " + errCode + "\nmsg: " + errMsg + "\ncost: " + costTime + "ms");
                // A fixed error code is logged whatever errCode the conversion returned.
                extraMap.put("错误码", "BC1006");
                AlibcProtocolUtils.sendTraceLog(false, "baichuan", "OPEN@EXECUTE_EXECUTE_ADCONVERT", "BC_API_CALL", "执行转链", extraMap);

                JSONObject detail = new JSONObject();
                detail.put("originalUrl", url);
                detail.put("costTime", String.valueOf(costTime));
                detail.put("bcRecoveryId", recoveryId);
                AlibcUserTracker.getInstance().trackAlarm(false, "taokeBiz_aliTradesdk", errCode, errMsg, detail);
                // A failed conversion still launches the original URL, so conversion never stops
                // the app from opening.
                resolveAndLaunch(request, url, context, callback, reRenderCallback, isMiniapp, false);
            }
        });
    }


    /**
     * 拉起Applink
     */
    private void resolveAndLaunch(RouteRequest request, final String url, final AlibcTradeContext context, final HandlerCallback callback, final AlibcComponentReRenderCallback reRenderCallback, final boolean isMiniapp, final boolean isCpsUrl) {
        // The degradeType entry is cast directly, so it must be an AlibcDegradeType or absent. An
        // absent entry gives null, which executeApplink treats like any value other than NONE.
        final Map<String, Object> params = AlibcProtocolUtils.obj2Map(context.showParams, context.taokeParams, request.getBizType(), false, null);
        final AlibcDegradeType alibcDegradeType = (AlibcDegradeType) params.get("degradeType");

        final String applinkType = AlibcProtocolUtils.getApplinkType(isCpsUrl, isMiniapp);

        // Only a miniapp URL that is neither a TUNION link nor already CPS-converted goes through
        // convertUrl first. A URL returned by a successful executeAdConvert goes straight to
        // executeApplink.
        if (!AlibcUrlCheck.regularCheck(AlibcProtocolConstant.TUNION_URL_PATTERNS, url) && isMiniapp && !isCpsUrl) {
            final long startTime = System.currentTimeMillis();
            AlibcProtocolUtils.convertUrl(url, new NetworkRequestListener() {
                @Override
                public void onSuccess(int requestType, NetworkResponse response) {
                    if (response != null) {
                        // Success is tracked before the result is inspected, so a response without
                        // a usable result is still counted as a successful conversion.
                        long costTime = System.currentTimeMillis() - startTime;
                        JSONObject detail = new JSONObject();
                        detail.put("costTime", String.valueOf(costTime));
                        detail.put("bcRecoveryId", recoveryId);
                        detail.put("originalUrl", url);
                        AlibcUserTracker.getInstance().trackAlarm(true, "api_convertMiniappToH5_aliTradesdk", "", "", detail);

                        Map<?, ?> data = response.data;
                        // Without a converted URL the original one is launched, as on a conversion
                        // error.
                        Object result = data != null ? data.get("result") : null;
                        String h5Url = result != null && !TextUtils.isEmpty(result.toString()) ? result.toString() : url;
                        AlibcLogger.i(TAG, "convert h5 url: " + h5Url);
                        executeApplink(context, alibcDegradeType, applinkType, request, h5Url, params, callback, reRenderCallback);
                    }
                }

                @Override
                public void onError(int requestType, NetworkResponse response) {
                    long costTime = System.currentTimeMillis() - startTime;

                    AlibcLogger.e(TAG, "covert fail: code = " + response.errorCode + ", msg = " + response.errorMsg);
                    // Launches with the unconverted URL first, then tracks the failure with the
                    // response's error code and message.
                    executeApplink(context, alibcDegradeType, applinkType, request, url, params, callback, reRenderCallback);

                    JSONObject detail = new JSONObject();
                    detail.put("costTime", String.valueOf(costTime));
                    detail.put("bcRecoveryId", recoveryId);
                    detail.put("originalUrl", url);
                    AlibcUserTracker.getInstance().trackAlarm(false, "api_convertMiniappToH5_aliTradesdk", response.errorCode, response.errorMsg, detail);
                }
            });
        } else {
            executeApplink(context, alibcDegradeType, applinkType, request, url, params, callback, reRenderCallback);
        }
    }


    /**
     * 调用applink
     */
    private void executeApplink(final AlibcTradeContext context, final AlibcDegradeType alibcDegradeType, final String applinkType, final RouteRequest request, final String url, final Map<String, Object> params, final HandlerCallback callback, final AlibcComponentReRenderCallback reRenderCallback) {
        // Opening needs an activity. If mActivity or what it holds is null, the method returns
        // without opening anything and without calling the callback.
        if (null != context.mActivity && null != context.mActivity.get()) {
            AlibcProxy.get(IAlibcApplinkProxy.class).openUrl(context.mActivity.get(), url, params, new AppLinkOpenCallback() {
                @Override
                public void getLinkUrl(boolean success, String targetClient, String linkUrl, int errorCode) {
                    // On success the request completes with the SDK's error code as its result
                    // code.
                    if (success) {
                        UserTrackUtils.sendApplinkUserTrack(context.trackParams, success, errorCode, applinkType, -1);
                        callback.complete(errorCode, "call app success");
                    } else {
                        UserTrackUtils.sendApplinkUserTrack(context.trackParams, success, errorCode, applinkType, -1);
                        // On failure the request is marked not to launch the app and gets the
                        // returned link URL as its raw URL. The next step reached through proceed
                        // then works on this changed request.
                        request.setLaunchApp(false);
                        request.setRawUrl(linkUrl);
                        // Only NONE stops the fallback. A null degrade type proceeds, since
                        // NONE.equals(null) is false.
                        if (!AlibcDegradeType.NONE.equals(alibcDegradeType)) {
                            callback.proceed(request, context, callback, reRenderCallback);
                        } else {
                            AlibcLogger.e(TAG, "唤端失败降级类型为NONE");
                            //不会触发降级
                        }
                    }

                    // The trace log is sent after both outcomes, with params serialized to JSON.
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("【方法名】","NativeHandler@executeApplink");
                    extraMap.put("【入参】","url: " + url + "\nparams: " + JSON.toJSONString(params));
                    extraMap.put("【返回】","targetClient: " + targetClient + "\ncode: " + errorCode + "\nmsg: " + (success ? "唤端成功" : "唤端失败"));
                    AlibcProtocolUtils.sendTraceLog(success, "baichuan", success ? "OPEN@EXECUTE_APPLINK_SUCCESS": "OPEN@EXECUTE_APPLINK_FAIL", "BC_API_CALL", "执行唤端", extraMap);
                }

                @Override
                public void supportFail(String errorCode, String errorMessage) {
                    // errorCode must be a decimal integer string, or parseInt throws
                    // NumberFormatException inside this callback.
                    callback.complete(Integer.parseInt(errorCode), errorMessage);
                }
            });
        }
    }
}
