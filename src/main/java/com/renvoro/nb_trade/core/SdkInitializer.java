/*
 * Tracks SDK initialization in a static InitState shared by every caller and delivers the result
 * of an init attempt. shouldStartInit decides whether a new attempt may begin. notifySuccess or
 * notifyFailure then records the final state and, on the UI executor, calls the callback. It also
 * sends user-track and alarm events and, when the analysis tool is enabled, saves debug info under
 * "bc_info". Success also registers the pushWindow listener and runs a protocol pre-launch, while
 * failure unregisters that listener.
 */
package com.renvoro.nb_trade.core;

import android.text.TextUtils;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcToolProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.network.NetWorkUtils;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.baichuan.trade.common.ut.UserTrackParams;
import com.alibaba.baichuan.trade.common.ut.UserTrackUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.callback.AlibcTradeInitCallback;
import com.renvoro.nb_trade.impl.AlibcCommonListenerImpl;
import com.renvoro.nb_trade.model.InitResult;
import com.renvoro.nb_trade.model.InitState;
import com.renvoro.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkInitializer {

    private static final String logTag = SdkInitializer.class.getSimpleName();

    /**
     * Static and shared process-wide: shouldStartInit reads it, and notifySuccess and
     * notifyFailure write to it before posting any UI work.
     */
    protected static InitState initState = new InitState();
    protected static InitResult initResult;

    //进入init过程之前判断初始化状态，如果正在初始化返回false;如果已经初始化完成执行成功回调并返回false；如果未初始化返回true
    protected static boolean shouldStartInit(final AlibcTradeInitCallback callback) {
        // While an attempt is in progress this method returns false and never calls the caller's
        // callback, so that caller hears nothing from here.
        if (initState.isInitialing()) {
            return false;
        }
        if (initState.isInitialized()) {
            // Already initialized: onSuccess is posted to the same UI executor that notifySuccess
            // uses rather than called inline, and none of the success tracking is repeated.
            ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns the raw int held by initState, for example the value stored by
     * setState(InitState.INITIALIZED).
     */
    public static int getInitState() {
        return initState.state;
    }

    public static void setChannel(String channelKey, String channelName) {
        // The arguments reach AlibcBizUtils.getChannel in reverse order, name before key, and the
        // combined value becomes the trade channel.
        AlibcTradeBiz.setChannel(AlibcBizUtils.getChannel(channelName, channelKey));
    }

    static void notifySuccess(final AlibcTradeInitCallback callback, final JSONObject extraInfo) {
        // The state becomes INITIALIZED before the runnable is queued, so a shouldStartInit call
        // that arrives before the UI work runs already takes the initialized path instead of
        // starting a second attempt.
        initState.setState(InitState.INITIALIZED);
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                //初始化成功回调
                callback.onSuccess();

                //判断用户是否登录、淘宝应用是否安装、初始化耗时等信息上报
                boolean tbInstalled = AlibcCommonUtils.isAppInstalled(AlibcTradeCommon.context, "com.taobao.taobao");
                // onSuccess has already run at this point, so the install and login checks and all
                // tracking below happen after the caller is told of success. Both flags are sent
                // as "1" or "0".
                boolean sessionValid = AlibcProxy.get(IAlibcLoginProxy.class).isLogin();
                UserTrackParams utParams = new UserTrackParams.UTBuilder()
                        .setSuccess("1")
                        .setSessionValid(sessionValid ? "1" : "0")
                        .setTbInstalled(tbInstalled ? "1" : "0")
                        .build();
                UserTrackUtils.sendUserTrack("api_sdkInit_aliTradesdk_5.0.2.1", utParams.getProps());

                JSONObject property = new JSONObject();
                property.put("sessionValid", sessionValid ? "1" : "0");
                property.put("tbInstalled", tbInstalled ? "1" : "0");
                // costTime carries the whole extraInfo serialized as one string. putAll then also
                // copies each extraInfo key flat, so an extraInfo key named sessionValid,
                // tbInstalled, costTime or sdkType replaces the value set above.
                property.put("costTime", extraInfo.toJSONString());
                property.put("sdkType", "ultimate");
                property.putAll(extraInfo);
                AlibcUserTracker.getInstance().trackAlarm(true, "api_sdkInit_aliTradesdk", "", "", property);

                //上传初始化成功抽样数据
                AlibcUserTracker.getInstance().sendInitHit4DAU("19", "5.0.2.1");


                //集成联调打开分析工具
                if (AlibcCommonUtils.isOpenAnalysisTool() && AlibcCommonUtils.isApkDebug(AlibcTradeCommon.context)) {
                    // Runs only when isOpenAnalysisTool and isApkDebug both return true. The map
                    // collects app key, ids, login, auth, network and suite info and is saved
                    // under "bc_info".
                    Map<String, String> sdkNetInfo = new HashMap<>();
                    sdkNetInfo.put("appkey", AlibcTradeCommon.getAppKey());
                    sdkNetInfo.put("sdkVersion", "5.0.2.1");
                    sdkNetInfo.put("ttid", AlibcTradeCommon.ttid);
                    sdkNetInfo.put("utdid", AlibcTradeCommon.getUtdid());
                    sdkNetInfo.put("isLogin", AlibcLogin.getInstance().isLogin() ? "已登录" : "未登录");
                    // isLogin is queried a second time here. loginInfo is added only when it
                    // returns true and the proxy returns a non-null map, for example userId 123
                    // and nick abc give "openId=123, nick=abc".
                    if (AlibcLogin.getInstance().isLogin()) {
                        Map<String, String> userInfo = AlibcProxy.get(IAlibcLoginProxy.class).getUserInfo();
                        if (userInfo != null) {
                            sdkNetInfo.put("loginInfo", "openId=" + userInfo.get("userId") + ", nick=" + userInfo.get("nick"));
                        }
                    }
                    // Chooses between two fixed status strings depending on whether
                    // hasTopAuthClass can load the class.
                    sdkNetInfo.put("topAuthAbility", hasTopAuthClass() ? "请迁移TOP NATIVE授权" : "暂不支持");
                    String netType = NetWorkUtils.getNetWorkType(AlibcTradeCommon.context);
                    // The network counts as usable only when it is both available and online. A
                    // non-empty type is appended, so type "WIFI" gives "网络可用: WIFI", and an empty
                    // type leaves only the availability text.
                    String netAvailable = NetWorkUtils.isNetWorkAvailable(AlibcTradeCommon.context) && NetWorkUtils.isNetWorkOnline(AlibcTradeCommon.context) ? "网络可用":"网络不可用";
                    sdkNetInfo.put("netAvailable", TextUtils.isEmpty(netType) ? netAvailable : netAvailable + ": " + netType);
                    List<String> suiteList = AlibcProtocolUtils.getSuiteList();
                    StringBuilder sb = new StringBuilder();
                    // Each suite is followed by a newline, so ["a", "b"] becomes "a\nb\n" and an
                    // empty list gives an empty string.
                    for (String suite : suiteList) {
                        sb.append(suite).append("\n");
                    }
                    sdkNetInfo.put("suiteList", sb.toString());
                    AlibcProxy.get(IAlibcToolProxy.class).saveAppInfo(AlibcTradeCommon.context, sdkNetInfo, "bc_info");
                }

                // 注册pushWindow监听
                CommonListenerManager.registerListener("pushWindow", new AlibcCommonListenerImpl());

                // Pre-launch runs last, after the listener is registered, and gets the host
                // package name and the current time in milliseconds.
                AlibcProtocolUtils.executePreLaunch(AlibcTradeCommon.context, AlibcTradeCommon.context.getPackageName(), System.currentTimeMillis());
            }
        });
    }

    static void notifyFailure(final AlibcTradeInitCallback callback, final InitResult failResult, final JSONObject extraInfo) {
        // FAILURE is recorded before the UI work is queued, as in notifySuccess. On this path no
        // pre-launch runs, and the pushWindow listener that success registers is removed at the
        // end.
        initState.setState(InitState.FAILURE);
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                InitResult result = failResult;
                // A null failResult becomes code -1 with a generic message, so onFailure and the
                // tracking below always receive a code and a message.
                if (result == null) {
                    result = InitResult.newFailureResult(-1, "未知错误");
                }
                callback.onFailure(result.errCode, result.errMsg);
                UserTrackParams utParams = new UserTrackParams.UTBuilder()
                        .setSuccess("0")
                        .setErrCode(String.valueOf(result.errCode))
                        .setErrMsg(result.errMsg)
                        .build();
                UserTrackUtils.sendUserTrack("api_sdkInit_aliTradesdk_5.0.2.1", utParams.getProps());

                JSONObject property = new JSONObject();
                // Unlike the success path, extraInfo is only merged flat; there is no costTime
                // string or login and install fields.
                property.putAll(extraInfo);
                // The alarm is flagged as unsuccessful and carries the error code as a string
                // along with the message.
                AlibcUserTracker.getInstance().trackAlarm(false, "api_sdkInit_aliTradesdk", String.valueOf(result.errCode), result.errMsg, property);

                //上传初始化失败抽样数据
                AlibcUserTracker.getInstance().sendInitHit4DAU("19", "5.0.2.1");

                //集成联调打开分析工具
                if (AlibcCommonUtils.isOpenAnalysisTool() && AlibcCommonUtils.isApkDebug(AlibcTradeCommon.context)) {
                    // This collects the same debug info as the success path and saves it under the
                    // same "bc_info" key.
                    Map<String, String> sdkNetInfo = new HashMap<>();
                    sdkNetInfo.put("appkey", AlibcTradeCommon.getAppKey());
                    sdkNetInfo.put("sdkVersion", "5.0.2.1");
                    sdkNetInfo.put("ttid", AlibcTradeCommon.ttid);
                    sdkNetInfo.put("utdid", AlibcTradeCommon.getUtdid());
                    sdkNetInfo.put("isLogin", AlibcLogin.getInstance().isLogin() ? "已登录" : "未登录");
                    if (AlibcLogin.getInstance().isLogin()) {
                        Map<String, String> userInfo = AlibcProxy.get(IAlibcLoginProxy.class).getUserInfo();
                        if (userInfo != null) {
                            sdkNetInfo.put("loginInfo", "openId=" + userInfo.get("userId") + ", nick=" + userInfo.get("nick"));
                        }
                    }
                    sdkNetInfo.put("topAuthAbility", hasTopAuthClass() ? "请迁移TOP NATIVE授权" : "暂不支持");

                    String netType = NetWorkUtils.getNetWorkType(AlibcTradeCommon.context);
                    String netAvailable = NetWorkUtils.isNetWorkAvailable(AlibcTradeCommon.context) && NetWorkUtils.isNetWorkOnline(AlibcTradeCommon.context) ? "网络可用" : "网络不可用";
                    sdkNetInfo.put("netAvailable", TextUtils.isEmpty(netType) ? netAvailable : netAvailable + ": " + netType);
                    List<String> suiteList = AlibcProtocolUtils.getSuiteList();
                    StringBuilder sb = new StringBuilder();
                    for (String suite : suiteList) {
                        sb.append(suite).append("\n");
                    }
                    sdkNetInfo.put("suiteList", sb.toString());
                    AlibcProxy.get(IAlibcToolProxy.class).saveAppInfo(AlibcTradeCommon.context, sdkNetInfo, "bc_info");
                }

                // 注销pushWindow监听
                CommonListenerManager.unRegisterListener("pushWindow");
            }
        });
    }

    /**
     * Loads the class by name, so no compile-time reference to it is needed. Catching Throwable
     * turns a missing class or a linkage error into false, which is logged instead of thrown.
     */
    private static boolean hasTopAuthClass() {
        boolean present = false;

        try {
            Class.forName("com.renvoro.nb_trade.auth.TopAuth");
            present = true;
        } catch (Throwable e) {
            AlibcLogger.e(logTag, "class found exception: " + e.getMessage());
        }

        return present;
    }
}
