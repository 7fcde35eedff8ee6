/*
 * Sets up the trade SDK's modules in a fixed order on the calling thread. It parses config,
 * registers the miniapp and h5 containers, then brings up the ad, auth, native library, applink
 * and login modules, each by AlibcSdkManager registration followed by a proxy init. Step timings
 * in milliseconds are written as strings into the caller's extraInfo, and the outcome comes back
 * in an AlibcTradeBizResult. The static channel and extParams fields are shared state: channel
 * feeds getTTID. The login step blocks on a CountDownLatch until a login callback arrives.
 */
package com.renvoro.nb_trade.core;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.container.callback.AlibcContainerCallback;
import com.alibaba.alibcprotocol.extension.ParamInterceptorCenter;
import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAuthProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcSoLoadProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcSDKInitResult;
import com.alibaba.alibcucclogin.AlibcUccLogin;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AlibcTradeBaseBiz {
    private static final String TAG = AlibcTradeBaseBiz.class.getSimpleName();

    /**
     * This is the channel segment of the TTID and stays "0" until setChannel replaces it. getTTID
     * reads it at call time, so a change made after AlibcTradeBiz.init has stored the TTID does
     * not reach AlibcTradeCommon.ttid.
     */
    public static String channel = "0";
    /**
     * Each call that starts a login SDK init replaces this with a fresh one-count latch; the login
     * callbacks count it down and init awaits it. Being static, it outlives a call.
     */
    private static CountDownLatch loginLatch;
    /**
     * Holds the last non-null map passed to init; a null map leaves the previous value in place.
     * The same reference goes to AlibcTradeContext, so both see later changes to the map.
     */
    public static Map<String, Object> extParams;

    /**
     * extraInfo must be non-null, because timings are put into it unconditionally. Init returns
     * early with isSuccess false on an ad exception (800), an applink failure (500) or a main
     * login SDK failure (400), and the later steps then never run.
     */
    public static AlibcTradeBizResult init(Map<String, Object> extParamsMap, JSONObject extraInfo) {
        AlibcTradeBizResult bizResult = new AlibcTradeBizResult();
        if (extParamsMap != null) {
            extParams = extParamsMap;
            AlibcTradeContext.getInstance().extParams = extParamsMap;
        }
        ParamInterceptorCenter.registerInterceptor("SHOP_PARAM_INTERCEPTOR", "com.alibaba.alibcprotocol.extension.ParamShopInterceptorImpl");

        // 1. 解析配置
        long configCost = System.currentTimeMillis();
        AlibcConfigService.getInstance().init(AlibcTradeCommon.context);
        extraInfo.put("config_cost", String.valueOf((System.currentTimeMillis() - configCost)));

        // 2. 初始化triver
        AlibcContainerManager.registerContainer("miniapp", "com.alibaba.alibctriver.container.AlibcTRiverContainer", AlibcTradeContext.getInstance(),
                new AlibcContainerCallback() {
                    // Container outcomes are only logged. A failed container init never touches
                    // bizResult, so init continues either way.
                    @Override
                    public void onInitSuccess() {
                        Map<String, String> params = new HashMap<>();
                        AlibcLogger.saveLog("baichuan", "TRIVER_INIT_SUCCESS", "TRIVER_SDK_INIT", "triver sdk init success", params, "normal");
                        AlibcLogger.i(TAG, "triver container init success: com.alibaba.alibctriver.container.AlibcTRiverContainer");
                    }

                    @Override
                    public void onInitFail(int code, String msg) {
                        AlibcLogger.e(TAG, "triver container init fail: code = " + code + ", msg = " + msg);
                    }


                });

        // 3. 初始化webView
        AlibcContainerManager.registerContainer("h5", "com.alibaba.alibcwebview.instance.AlibcWebViewContainer", AlibcTradeContext.getInstance(),
                new AlibcContainerCallback() {
                    @Override
                    public void onInitSuccess() {
                        Map<String, String> params = new HashMap<>();
                        AlibcLogger.saveLog("baichuan", "WEBVIEW_INIT_SUCCESS", "WEBVIEW_SDK_INIT", "webview sdk init success", params, "normal");
                        AlibcLogger.i(TAG, "webview container init success: com.alibaba.alibcwebview.instance.AlibcWebViewContainer");
                    }

                    @Override
                    public void onInitFail(int code, String msg) {
                        AlibcLogger.e(TAG, "triver container init fail: code = " + code + ", msg = " + msg);
                    }
                });

        // 4. 广告sdk初始化
        long adCost = System.currentTimeMillis();
        // A registerSDK result of 1 is handled as the module being absent: it is unregistered,
        // logged as not existing, and init carries on. Any other result leads to the proxy init.
        if (1 != AlibcSdkManager.getInstance().registerSDK("ad_sdk", "com.alibaba.alibcad.AlibcAdSDK").result) {
            try {
                IAlibcAdProxy adProxy = AlibcProxy.get(IAlibcAdProxy.class);
                adProxy.init();
                Map<String, String> params = new HashMap<>();
                AlibcLogger.saveLog("baichuan", "AD_INIT_SUCCESS", "AD_SDK_INIT", "ad sdk init success", params, "normal");
            } catch (Exception e) {
                // Only an exception from the ad proxy stops init here. errCode 800 is returned
                // with isSuccess still false, which skips the auth, native library, applink and
                // login steps and leaves ad_cost unset in extraInfo.
                bizResult.errCode = 800;
                bizResult.errMsg = "广告SDK初始化失败";
                Map<String, String> params = new HashMap<>();
                params.put("errorCode", String.valueOf(bizResult.errCode));
                params.put("errorMsg", String.valueOf(bizResult.errMsg));
                AlibcLogger.saveLog("baichuan", "AD_INIT_FAIL", "AD_SDK_INIT", "ad sdk init fail", params, "error");
                return bizResult;
            }
        } else {
            AlibcSdkManager.getInstance().unRegisterSdk("ad_sdk");
            Map<String, String> params = new HashMap<>();
            AlibcLogger.saveLog("baichuan", "AD_INIT_FAIL", "AD_SDK_INIT", "ad sdk not exist", params, "error");
        }
        extraInfo.put("ad_cost", String.valueOf((System.currentTimeMillis() - adCost)));

        // 5. auth sdk初始化
        if (1 != AlibcSdkManager.getInstance().registerSDK("auth_sdk", "com.alibaba.alibcauth.AlibcAuth").result) {
            // Auth has no absent branch and no result check. When registration returns 1 nothing
            // is logged, and the outcome of this init is not inspected.
            IAlibcAuthProxy authProxy = AlibcProxy.get(IAlibcAuthProxy.class);
            authProxy.init();
            Map<String, String> params = new HashMap<>();
            AlibcLogger.saveLog("baichuan", "AUTH_INIT_SUCCESS", "AUTH_SDK_INIT", "auth sdk init success", params, "normal");
        }

        // 6. load live
        long soCost = System.currentTimeMillis();
        // Any Throwable from native library loading, including Errors, is only logged, so it never
        // fails init; so_cost is recorded either way.
        try {
            AlibcProxy.get(IAlibcSoLoadProxy.class).registerSoLoad("live", "live");
            AlibcProxy.get(IAlibcSoLoadProxy.class).initSoLoad(AlibcTradeCommon.context, "bc_zip_live", "liveZip");
        } catch (Throwable e) {
            AlibcLogger.e(TAG, e.getMessage());
        }

        extraInfo.put("so_cost", String.valueOf((System.currentTimeMillis() - soCost)));

        // 7. applink(应用内联sdk)初始化
        long appLinkCost = System.currentTimeMillis();
        if (1 != AlibcSdkManager.getInstance().registerSDK("applink_sdk", "com.alibaba.alibcapplink.AlibcApplink").result) {
            IAlibcApplinkProxy applinkProxy = AlibcProxy.get(IAlibcApplinkProxy.class);
            AlibcSDKInitResult appLinkResult = applinkProxy.init();
            // A null result counts as failure just as result 1 does. In both cases errCode 500 is
            // returned and the login step never runs.
            if (null == appLinkResult || 1 == appLinkResult.result) {
                bizResult.errCode = 500;
                bizResult.errMsg = "appLink初始化失败";
                Map<String, String> params = new HashMap<>();
                params.put("errorCode", String.valueOf(bizResult.errCode));
                params.put("errorMsg", bizResult.errMsg);
                AlibcLogger.saveLog("baichuan", "APPLINK_INIT_FAIL", "APPLINK_SDK_INIT", "applink sdk init fail", params, "error");
                return bizResult;
            }
            Map<String, String> params = new HashMap<>();
            AlibcLogger.saveLog("baichuan", "APPLINK_INIT_SUCCESS", "APPLINK_SDK_INIT", "applink sdk init success", params, "normal");
        } else {
            AlibcSdkManager.getInstance().unRegisterSdk("applink_sdk");
            Map<String, String> params = new HashMap<>();
            AlibcLogger.saveLog("baichuan", "APPLINK_INIT_FAIL", "APPLINK_SDK_INIT", "appLink sdk not exist", params, "error");
        }
        extraInfo.put("applink_cost", String.valueOf((System.currentTimeMillis() - appLinkCost)));

        // 8. 登陆sdk初始化
        long loginCost = System.currentTimeMillis();
        // A one-element array lets the anonymous callbacks set the flag while the local stays
        // effectively final. It stays false until a success callback writes it.
        final boolean[] isLoginSuccess = {false};
        if (1 != AlibcSdkManager.getInstance().registerSDK("login_sdk", "com.alibaba.alibclogin.AlibcLogin").result) {
            loginLatch = new CountDownLatch(1);
            IAlibcLoginProxy loginProxy = AlibcProxy.get(IAlibcLoginProxy.class);
            loginProxy.init(new AlibcLoginCallback() {
                @Override
                public void onSuccess(String oauthCode, String userInfo) {
                    // The flag is written before countDown, and a latch's countDown happens-before
                    // the return of await, so the waiting thread reads the value set here.
                    isLoginSuccess[0] = true;
                    Map<String, String> params = new HashMap<>();
                    AlibcLogger.saveLog("baichuan", "LOGIN_INIT_SUCCESS", "LOGIN_SDK_INIT", "login sdk init success", params, "normal");
                    loginLatch.countDown();
                }

                @Override
                public void onFailure(int code, String msg) {
                    isLoginSuccess[0] = false;
                    loginLatch.countDown();
                }
            });

            try {
                if (loginLatch != null) {
                    // Waits with no time limit. Only an interrupt ends the wait early, and that
                    // returns errCode 400 without writing login_cost.
                    loginLatch.await();
                }
            } catch (InterruptedException e) {
                AlibcLogger.e(TAG, "login lock timeout: " + e.getMessage());
                bizResult.errCode = 400;
                bizResult.errMsg = "login初始化失败";
                return bizResult;
            }

            // A main login SDK failure returns errCode 400 here, after recording login_cost and
            // logging the error.
            if (!isLoginSuccess[0]) {
                bizResult.errCode = 400;
                bizResult.errMsg = "login初始化失败";
                Map<String, String> params = new HashMap<>();
                params.put("cost", String.valueOf(System.currentTimeMillis() - loginCost));
                extraInfo.put("login_cost", String.valueOf((System.currentTimeMillis() - loginCost)));
                params.put("errorCode", String.valueOf(bizResult.errCode));
                params.put("errorMsg", bizResult.errMsg);
                AlibcLogger.saveLog("baichuan", "LOGIN_INIT_FAIL", "LOGIN_SDK_INIT", "login sdk init fail", params, "error");
                return bizResult;
            }
        } else {
            // 注册不成功时反注册
            AlibcSdkManager.getInstance().unRegisterSdk("login_sdk");

            // When the main login SDK is absent, its absence is logged and the ucc login SDK is
            // tried if it exists. That init is awaited by the shared wait below, not inside this
            // branch.
            Map<String, String> params = new HashMap<>();
            AlibcLogger.saveLog("baichuan", "LOGIN_INIT_FAIL", "LOGIN_SDK_INIT", "login sdk not exist", params, "error");

            // 先判断ucc login sdk是否存在
            if(AlibcCommonUtils.verifySdkExist("com.alibaba.alibcucclogin.AlibcUccLogin", "ucc_login_sdk")) {
                // The registration result is not checked here; the verifySdkExist test above is
                // the only gate.
                AlibcSdkManager.getInstance().registerSDK("ucc_login_sdk", "com.alibaba.alibcucclogin.AlibcUccLogin");
                loginLatch = new CountDownLatch(1);
                // This receives the raw argument, not the static extParams, so a null map reaches
                // ucc login even when an earlier call left extParams set.
                AlibcUccLogin.getInstance().init(extParamsMap, new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(String oauthCode, String userInfo) {
                        Map<String, String> params = new HashMap<>();
                        AlibcLogger.saveLog("baichuan", "UCC_LOGIN_INIT_SUCCESS", "UCC_LOGIN_SDK_INIT", "ucc login sdk init success", params, "normal");
                        isLoginSuccess[0] = true;
                        loginLatch.countDown();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isLoginSuccess[0] = false;
                        loginLatch.countDown();
                    }
                });
            } else {
                // With neither login SDK present, this call sets no latch and no callback.
                // isLoginSuccess therefore stays false, and the check below records errCode 400.
                AlibcSdkManager.getInstance().unRegisterSdk("ucc_login_sdk");
                Map<String, String> uccParams = new HashMap<>();
                AlibcLogger.saveLog("baichuan", "UCC_LOGIN_INIT_FAIL", "UCC_LOGIN_SDK_INIT", "ucc login sdk not exist", uccParams, "error");
            }

        }
        // The main login success path also reaches this wait, but its latch is already at zero, so
        // await returns at once. For the ucc path this is the real wait. A null latch, meaning no
        // call has ever started a login SDK, skips waiting.
        try {
            if (loginLatch != null) {
                loginLatch.await();
            }
        } catch (InterruptedException e) {
            AlibcLogger.e(TAG, "login lock timeout: " + e.getMessage());
            bizResult.errCode = 400;
            bizResult.errMsg = "login初始化失败";
        }

        // Unlike the main login path, this does not return. errCode 400 and the log are kept, and
        // so is an interrupt's 400 above, but isSuccess is still set to true below. For example,
        // when ucc login fails the result is isSuccess true with errCode 400.
        if (!isLoginSuccess[0]) {
            bizResult.errCode = 400;
            bizResult.errMsg = "login初始化失败";
            Map<String, String> params = new HashMap<>();
            params.put("cost", String.valueOf(System.currentTimeMillis() - loginCost));
            extraInfo.put("login_cost", String.valueOf((System.currentTimeMillis() - loginCost)));
            params.put("errorCode", String.valueOf(bizResult.errCode));
            params.put("errorMsg", bizResult.errMsg);
            AlibcLogger.saveLog("baichuan", "LOGIN_INIT_FAIL", "LOGIN_SDK_INIT", "login sdk init fail", params, "error");
        }
        bizResult.isSuccess = true;
        return bizResult;
    }

    public static void setChannel(String channel) {
        AlibcTradeBaseBiz.channel = channel;
    }

    public static String getTTID() {
        return String.format("2014_%s_%s@baichuan_android_%s", channel, AlibcTradeCommon.getAppKey(), "5.0.0.13");
    }

    /**
     * Debug is switched only on the login and applink proxies. The ad, auth and ucc login modules
     * are left as they are.
     */
    public static void turnOnDebug() {
        AlibcProxy.get(IAlibcLoginProxy.class).turnOnDebug();
        AlibcProxy.get(IAlibcApplinkProxy.class).turnOnDebug();
    }

    public static void turnOffDebug() {
        AlibcProxy.get(IAlibcLoginProxy.class).turnOffDebug();
        AlibcProxy.get(IAlibcApplinkProxy.class).turnOffDebug();
    }

    /**
     * isSuccess starts false, so every early return reports failure. errCode stays 0 and errMsg
     * stays null unless a step sets them, and a successful result may still carry errCode 400.
     */
    public static class AlibcTradeBizResult {
        public boolean isSuccess = false;
        public int errCode;
        public String errMsg;
    }

}
