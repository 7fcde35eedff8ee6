/*
 * Fetches a list of interactive tasks by sending the caller's params through GetTaskBusiness on a
 * NORMAL executor thread, and hands the result to an AlibcRequestCallback. A response counts as
 * good only when it has data, isSuccess is set and errorCode is exactly "SUCCESS"; otherwise
 * onFail gets the response's own code and message. The entries of the data's "model" array are
 * copied one by one into a list passed to onSuccess, and parse errors are logged and reported as
 * PARSE_ERROR.
 */
package com.renvoro.nb_trade;

import com.alibaba.alibcprotocol.business.GetTaskBusiness;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.callback.AlibcRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 参数出来之后,调用mtop接口
 */
public class AlibcExtendTrade {

    private final static String TAG = AlibcExtendTrade.class.getSimpleName();

    /**
     * Returns at once; the callback runs later from the request listener, not on the caller's
     * thread.
     */
    public static void getInteractiveTask(final Map<String, Object> params, final AlibcRequestCallback callback) {
        // A new list is made on each call and captured by the listener, so each request fills its
        // own list.
        final List<JSONObject> tasks = new ArrayList<JSONObject>();
        final GetTaskBusiness business = new GetTaskBusiness();
        ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                business.sendRequest(params, new NetworkRequestListener() {
                    @Override
                    public void onSuccess(int requestType, NetworkResponse networkResponse) {
                        if (networkResponse != null) {
                            // A response with isSuccess true but an errorCode other than "SUCCESS"
                            // still goes to onFail.
                            if (networkResponse.data == null || !networkResponse.isSuccess || !"SUCCESS".equals(networkResponse.errorCode)) {
                                callback.onFail(networkResponse.errorCode, networkResponse.errorMsg);
                                return;
                            }
                            try {
                                if (null != networkResponse.data.get("model")) {

                                    // The casts require model to be a JSONArray whose entries are
                                    // all JSONObjects; any other shape throws and reaches onFail
                                    // below.
                                    JSONArray model = (JSONArray) networkResponse.data.get("model");

                                    for (int i=0;i<model.size();i++){

                                        JSONObject task = (JSONObject)model.get(i);

                                        tasks.add(task);

                                    }

                                    callback.onSuccess(tasks);
                                }
                            } catch (Throwable e) {
                                AlibcLogger.e(TAG, "parse mtop data exception: " + e.getMessage());
                                // Any Throwable raised while parsing, such as a ClassCastException
                                // from the casts above, is reported under the fixed code
                                // PARSE_ERROR with the exception message appended.
                                callback.onFail("PARSE_ERROR", "parse mtop data exception: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(int requestType, NetworkResponse networkResponse) {
                        // Transport errors pass the response's errorCode and errorMsg through
                        // unchanged.
                        callback.onFail(networkResponse.errorCode, networkResponse.errorMsg);
                    }
                });
            }
        });
    }


}
