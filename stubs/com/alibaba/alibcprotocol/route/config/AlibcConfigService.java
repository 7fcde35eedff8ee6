package com.alibaba.alibcprotocol.route.config;

import android.content.Context;

import com.alibaba.alibcprotocol.route.model.ConfigDO;
import com.alibaba.alibcprotocol.route.model.PageDO;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.mtop.GatewayClient;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.HashMap;

/**
 * Stand-in for the trade SDK's route config, as the gateway serves it under the api
 * "suiteConfig": {"misc": {...}, "page": {"misc": {...}, "pages": [...]}}. Until a load succeeds
 * there is none.
 */
public class AlibcConfigService {

    private static final AlibcConfigService INSTANCE = new AlibcConfigService();
    private volatile ConfigDO config;
    private volatile PageDO page;

    public static AlibcConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the config; it blocks, so it runs off the UI thread.
     */
    public void init(Context context) {
        load("suiteConfig");
    }

    public void refreshConfig(Context context, final String api) {
        ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                load(api);
            }
        });
    }

    public ConfigDO getConfig() {
        return config;
    }

    public PageDO getPage() {
        return page;
    }

    private void load(String api) {
        GatewayClient.request(api, new HashMap<String, Object>(), new NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse response) {
                if (response.data != null) {
                    config = response.data.toJavaObject(ConfigDO.class);
                    page = response.data.getObject("page", PageDO.class);
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse response) {
                AlibcLogger.e("AlibcConfigService", "load config fail: " + response.errorCode + " " + response.errorMsg);
            }
        });
    }
}
