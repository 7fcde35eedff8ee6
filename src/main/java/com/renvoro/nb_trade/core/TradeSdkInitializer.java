/*
 * Keeps the SDK's initialization progress in the shared static initState and reports the outcome
 * to a caller's AlibcTradeInitCallback. A caller asks canStartInit first, and later ends the run
 * through onInitSuccess or onInitFailure. Each of those sets the state at once on the calling
 * thread, then posts a task to the UI executor that runs the callback and sends tracking hits.
 * When the analysis tool is open in a debuggable build, the task also saves a diagnostics map.
 * Success registers the "pushWindow" common listener, and failure unregisters it.
 */
package com.renvoro.nb_trade.core;

import android.text.TextUtils;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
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
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.renvoro.nb_trade.callback.AlibcTradeInitCallback;
import com.renvoro.nb_trade.impl.AlibcCommonListenerImpl;
import com.renvoro.nb_trade.model.InitResult;
import com.renvoro.nb_trade.model.InitState;
import com.renvoro.nb_trade.utils.AlibcBizUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradeSdkInitializer {

    private static final String TAG = TradeSdkInitializer.class.getSimpleName();
    /**
     * Single shared state for every caller; getInitState reads its state field directly, and
     * canStartInit and the two finishing methods read or write it.
     */
    protected static InitState initState = new InitState();
    protected static InitResult initResult;

    /**
     * Returns true only when no run is active and none has finished. While a run is active it
     * returns false without calling the callback. After a success it returns false and posts
     * onSuccess to the UI executor, so a repeat call still gets a reply.
     */
    protected static boolean canStartInit(final AlibcTradeInitCallback alibcTradeInitCallback) {
        if (initState.isInitialing()) {
            return false;
        } else if (initState.isInitialized()) {
            ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
                public void run() {
                    alibcTradeInitCallback.onSuccess();
                }
            });
            return false;
        } else {
            return true;
        }
    }


    public static int getInitState() {
        return initState.state;
    }

    /**
     * The parameters go to AlibcBizUtils.getChannel in reverse order (superChannel first), and the
     * combined value is stored through AlibcTradeBiz.setChannel.
     */
    public static void setChannel(String channelMarker, String superChannel) {
        String channel = AlibcBizUtils.getChannel(superChannel, channelMarker);
        AlibcTradeBiz.setChannel(channel);
    }

    static void onInitSuccess(final AlibcTradeInitCallback alibcTradeInitCallback, final JSONObject jsonObject) {
        // The state is set before the task is posted, so getInitState and canStartInit already see
        // INITIALIZED before onSuccess reaches the caller.
        initState.setState(InitState.INITIALIZED);
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
            public void run() {
                alibcTradeInitCallback.onSuccess();
                // The install and login checks run on the UI thread inside the task, so they
                // reflect the moment the callback fires.
                boolean istaobaoInstalled = AlibcCommonUtils.isAppInstalled(AlibcTradeCommon.context, "com.taobao.taobao");
                boolean isSessionValid = AlibcProxy.get(IAlibcLoginProxy.class).isLogin();
                UserTrackUtils.sendUserTrack("api_sdkInit_aliTradesdk_5.0.0.13", (new UserTrackParams.UTBuilder()).setSuccess("1")
                        .setSessionValid(isSessionValid ? "1" : "0").setTbInstalled(istaobaoInstalled ? "1" : "0")
                        .build().getProps());
                JSONObject property = new JSONObject();
                property.put("sessionValid", isSessionValid ? "1" : "0");
                property.put("tbInstalled", istaobaoInstalled ? "1" : "0");
                // costTime holds the whole timing object serialized as a string. putAll then
                // copies its entries as separate keys, and any entry named sessionValid,
                // tbInstalled or sdkType overwrites the value set above.
                property.put("costTime", jsonObject.toJSONString());
                property.put("sdkType", "ultimate");
                property.putAll(jsonObject);
                AlibcUserTracker.getInstance().trackAlarm(true, "api_sdkInit_aliTradesdk", "", "", property);
                AlibcUserTracker.getInstance().sendInitHit4DAU("19", "5.0.0.13");
                // The diagnostics map is built only when the analysis tool is open and the app is
                // debuggable; otherwise the task goes straight to the listener registration.
                if(AlibcCommonUtils.isOpenAnalysisTool() &&AlibcCommonUtils.isApkDebug(AlibcTradeCommon.context)){
                    //将 信息 交给分析工具保存
                    Map<String, String> analyzerToolsMap = new HashMap<>();
                    analyzerToolsMap.put("appkey", AlibcTradeCommon.getAppKey());
                    analyzerToolsMap.put("sdkVersion", "5.0.0.13");
                    analyzerToolsMap.put("ttid", AlibcTradeCommon.ttid);
                    analyzerToolsMap.put("utdid", AlibcTradeCommon.getUtdid());
                    //判断是否是登陆状态 和获取 登陆信息
                    String isLoginValue = AlibcLogin.getInstance().isLogin() ? "已登录" : "未登录";
                    analyzerToolsMap.put("isLogin", isLoginValue);
                    // loginInfo is added only when logged in and the login proxy returns a user
                    // map. Missing keys print as "null", e.g. "openId=null, nick=abc".
                    if(AlibcLogin.getInstance().isLogin()){
                        Map<String, String> userInfo = AlibcProxy.get(IAlibcLoginProxy.class).getUserInfo();
                        if (userInfo != null){
                            Object openId = userInfo.get("userId");
                            Object nick = userInfo.get("nick");
                            String loginInfo = "openId=" + openId + ", nick=" + nick;
                            analyzerToolsMap.put("loginInfo", loginInfo);
                        }
                    }
                    //判断TOP 授权 权限
                    String topAuthAbility = TradeSdkInitializer.isTopAuthPresent()? "请迁移TOP NATIVE授权":"暂不支持";
                    analyzerToolsMap.put("topAuthAbility",topAuthAbility);
                    //网络是否可用
                    String netWorkType = NetWorkUtils.getNetWorkType(AlibcTradeCommon.context);
                    String isNetWorkAvailable = NetWorkUtils.isNetWorkAvailable(AlibcTradeCommon.context) ? "网络可用" :"网络不可用";
                    // With a network type, the value reads as the availability label, then ": ",
                    // then the type. With an empty type, only the label is stored.
                    if(TextUtils.isEmpty(netWorkType)){
                        analyzerToolsMap.put("netAvailable", isNetWorkAvailable);
                    }else{
                        analyzerToolsMap.put("netAvailable",isNetWorkAvailable +": "+netWorkType);
                    }
                    //拼接 suite 列表
                    List<String> suiteList = AlibcProtocolUtils.getSuiteList();
                    StringBuilder newSuiteList = new StringBuilder();
                    // Each suite name is followed by a newline, so ["a", "b"] becomes "a\nb\n",
                    // and an empty list gives an empty string.
                    Iterator<String> iterator = suiteList.iterator();
                    while (iterator.hasNext()){
                        newSuiteList.append(iterator.next()).append("\n");
                    }
                    analyzerToolsMap.put("suiteList",newSuiteList.toString());
                    RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(AlibcTradeCommon.context,analyzerToolsMap);
                }
                // Registered only after a successful run; onInitFailure removes the same key.
                CommonListenerManager.registerListener("pushWindow", new AlibcCommonListenerImpl());
            }
        });
    }

    static void onInitFailure(final AlibcTradeInitCallback alibcTradeInitCallback, final InitResult initResult, final JSONObject jsonObject) {
        // As with success, FAILURE is visible right away, while the callback runs later on the UI
        // thread.
        initState.setState(InitState.FAILURE);
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
            public void run() {
                InitResult initResultSafe = initResult;
                // A null result is replaced by code -1 with a generic message, so the callback and
                // the tracking hits always get a code and a message.
                if (initResult == null) {
                    initResultSafe = InitResult.newFailureResult(-1, "未知错误");
                }

                alibcTradeInitCallback.onFailure(initResultSafe.errCode, initResultSafe.errMsg);
                UserTrackUtils.sendUserTrack("api_sdkInit_aliTradesdk_5.0.0.13", (new UserTrackParams.UTBuilder()).setSuccess("0")
                        .setErrCode(String.valueOf(initResultSafe.errCode)).setErrMsg(initResultSafe.errMsg).build().getProps());
                JSONObject property = new JSONObject();
                // Only the supplied timing entries go into the alarm properties; the failure path
                // adds no session or install flags.
                property.putAll(jsonObject);
                AlibcUserTracker.getInstance().trackAlarm(false, "api_sdkInit_aliTradesdk", String.valueOf(initResultSafe.errCode), initResultSafe.errMsg, property);
                AlibcUserTracker.getInstance().sendInitHit4DAU("19", "5.0.0.13");
                if(AlibcCommonUtils.isOpenAnalysisTool()&&AlibcCommonUtils.isApkDebug(AlibcTradeCommon.context)){
                    //将 信息 交给分析工具保存
                    Map<String, String> analyzerToolsMap = new HashMap<>();
                    analyzerToolsMap.put("appkey", AlibcTradeCommon.getAppKey());
                    analyzerToolsMap.put("sdkVersion", "5.0.0.13");
                    analyzerToolsMap.put("ttid", AlibcTradeCommon.ttid);
                    analyzerToolsMap.put("utdid", AlibcTradeCommon.getUtdid());
                    //判断是否是登陆状态 和获取 登陆信息
                    String isLoginValue = AlibcLogin.getInstance().isLogin() ? "已登录" : "未登录";
                    analyzerToolsMap.put("isLogin", isLoginValue);
                    if(AlibcLogin.getInstance().isLogin()){
                        Map<String, String> userInfo = AlibcProxy.get(IAlibcLoginProxy.class).getUserInfo();
                        if (userInfo != null){
                            Object openId = userInfo.get("userId");
                            Object nick = userInfo.get("nick");
                            String loginInfo = "openId=" + openId + ", nick=" + nick;
                            analyzerToolsMap.put("loginInfo", loginInfo);
                        }
                    }
                    //判断TOP 授权 权限
                    String topAuthAbility = TradeSdkInitializer.isTopAuthPresent()? "请迁移TOP NATIVE授权":"暂不支持";
                    analyzerToolsMap.put("topAuthAbility",topAuthAbility);
                    //网络是否可用
                    String netWorkType = NetWorkUtils.getNetWorkType(AlibcTradeCommon.context);
                    String isNetWorkAvailable = NetWorkUtils.isNetWorkAvailable(AlibcTradeCommon.context) ? "网络可用" :"网络不可用";
                    if(TextUtils.isEmpty(netWorkType)){
                        analyzerToolsMap.put("netAvailable", isNetWorkAvailable);
                    }else{
                        analyzerToolsMap.put("netAvailable",isNetWorkAvailable +": "+netWorkType);
                    }
                    //拼接 suite 列表
                    List<String> suiteList = AlibcProtocolUtils.getSuiteList();
                    StringBuilder newSuiteList = new StringBuilder();
                    Iterator<String> iterator = suiteList.iterator();
                    while (iterator.hasNext()){
                        newSuiteList.append(iterator.next()).append("\n");
                    }
                    analyzerToolsMap.put("suiteList",newSuiteList.toString());
                    RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(AlibcTradeCommon.context, analyzerToolsMap);
                }
                // Drops any "pushWindow" listener a previous success registered.
                CommonListenerManager.unRegisterListener("pushWindow");
            }
        });

    }

    /**
     * Uses reflection so the class does not have to be linked at compile time. Catching Throwable
     * also turns linkage errors into false, and each miss is logged.
     */
    private static boolean isTopAuthPresent() {
        boolean present = true;
        try {
            Class.forName("com.renvoro.nb_trade.auth.TopAuth");
        } catch (Throwable e) {
            present = false;
            AlibcLogger.e(TAG, "class found exception: " + e.getMessage());
        }

        return present;
    }
}
