/*
 * Starts SDK initialisation in the background, for the main process only. asyncInit checks the
 * process, lets the inherited shouldStartInit decide whether to go on, marks the state
 * INITIALIZING, and queues AlibcTradeBiz.init on the normal task executor. The callback is then
 * told the outcome, with timing data, through the inherited notifySuccess or notifyFailure.
 */
package com.renvoro.nb_trade.core;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.renvoro.nb_trade.callback.AlibcTradeInitCallback;
import com.renvoro.nb_trade.model.InitResult;
import com.renvoro.nb_trade.model.InitState;
import com.renvoro.nb_trade.utils.AlibcBizUtils;

import java.util.Map;

public class AlibcTradeSDK extends SdkInitializer {
    private static final String TAG = AlibcTradeSDK.class.getSimpleName();

    /**
     * 异步初始化，只允许主进程初始化
     *
     * @param application application
     * @param extParams 开发者自定义的参数
     * @param callback SDK初始化回调
     */
    synchronized public static void asyncInit(final Application application, final Map<String, Object> extParams, final AlibcTradeInitCallback callback) {
        try {
            // A non-main process returns silently and its callback is never invoked. The main
            // process is the one whose name equals the package name.
            if (!application.getPackageName().equals(AlibcBizUtils.getProcessName(application))) {
                return;
            }
            if (!shouldStartInit(callback)) {
                return;
            }

            // Because the method is synchronized, a second caller waits until this call has set
            // the state and queued the task. The init work itself runs after the lock is released.
            initState.setState(InitState.INITIALIZING);
            final long start = System.currentTimeMillis();
            RVProxy.get(ITriverToolsProxy.class).startAnalyzerTools(application, "");
            ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject extraInfo = new JSONObject();
                    // 异步初始化所有SDK
                    AlibcTradeBaseBiz.AlibcTradeBizResult tradeBizResult = AlibcTradeBiz.init(application, extParams, extraInfo);
                    // costTime counts from before queuing, so it includes any time the task waited
                    // in the executor.
                    extraInfo.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (tradeBizResult.isSuccess) {
                        notifySuccess(callback, extraInfo);
                    } else {
                        // The failure is kept in the inherited initResult field before the
                        // callback is notified.
                        initResult = InitResult.newFailureResult(tradeBizResult.errCode, tradeBizResult.errMsg);
                        notifyFailure(callback, initResult, extraInfo);
                    }

                }
            });
        } catch (Exception e) {
            // Only exceptions raised before the task is queued land here. They are logged and
            // reported as a failed init, so a later call may init again.
            AlibcLogger.e(TAG, "init exception: " + e.getMessage());
            notifyFailure(callback, InitResult.newFailureResult(-1, "init exception: " + e.getMessage()), new JSONObject());
        }


    }
}
