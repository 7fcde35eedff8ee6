package com.alibaba.alibcad;

import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.CpsCommitCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.proxy.IAlibcAdProxy;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.utils.AlibcProtocolUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ad (affiliate) SDK, not a rebuild of it: link conversion appends the current
 * open's taoke pid to the URL, and fails without one.
 */
public class AlibcAdSDK implements IAlibcAdProxy {

    @Override
    public void init() {
    }

    @Override
    public String getClickId(String url, boolean isMiniapp) {
        return UUID.randomUUID().toString();
    }

    @Override
    public void executeConvert(RouteRequest request, String url, String recoveryId, CpsCommitCallback callback) {
        AlibcTaokeParams taokeParams = AlibcTradeContext.getInstance().taokeParams;
        if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            callback.onFail("NO_PID", "淘客参数pid为空");
            return;
        }
        Map<String, String> taoke = new HashMap<>();
        taoke.put("pid", taokeParams.pid);
        taoke.put("recoveryId", recoveryId);
        Map<String, String> result = new HashMap<>();
        result.put("url", AlibcProtocolUtils.reAssembleUrl(url, taoke, true, null));
        result.put("status", "0");
        callback.onSuccess(result);
    }
}
