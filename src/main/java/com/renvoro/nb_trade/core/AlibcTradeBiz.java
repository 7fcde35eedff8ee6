/*
 * Brings up the common SDK from the Application, then delegates to AlibcTradeBaseBiz.init,
 * stopping at the first failed stage and copying its error code and message into the returned
 * result. On success it stores the TTID in AlibcTradeCommon and adds common_cost and biz_cost
 * timings to extraInfo.
 */
package com.renvoro.nb_trade.core;

import android.app.Application;

import com.alibaba.alibcprotocol.manager.AlibcSdkManager;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AlibcTradeBiz extends AlibcTradeBaseBiz {
    private static final String TAG = AlibcTradeBiz.class.getSimpleName();

    public static AlibcTradeBizResult init(Application app, Map<String, Object> extParams, JSONObject extraInfo) {
        AlibcTradeBizResult bizResult = new AlibcTradeBizResult();
        // 1. 初始化common sdk
        AlibcTradeCommon.AlibcTradeCommonResult commonResult = new AlibcTradeCommon.AlibcTradeCommonResult();
        long commonCost = System.currentTimeMillis();
        // A registration result of 1 skips common init entirely and leaves commonResult as newly
        // constructed, and the check at the end reads that state.
        if (1 != AlibcSdkManager.getInstance().registerSDK("common_sdk", "com.alibaba.baichuan.trade.common.AlibcTradeCommon").result) {
            commonResult = AlibcTradeCommon.init(app, extraInfo);
            if (commonResult.result == 1) {
                bizResult.errCode = commonResult.errCode;
                bizResult.errMsg = commonResult.errMsg;
                return bizResult;
            } else {
                AlibcLogger.i(TAG, "common init success: 耗时 = " + (System.currentTimeMillis() - commonCost));
                extraInfo.put("common_cost", String.valueOf((System.currentTimeMillis() - commonCost)));
            }
        }

        // 2. 初始化biz
        long bizCost = System.currentTimeMillis();

        // Base init failures are copied across. A base result with isSuccess true passes even if
        // it carries errCode 400 from the ucc login path.
        AlibcTradeBizResult bizInitResult = AlibcTradeBaseBiz.init(extParams, extraInfo);
        if (!bizInitResult.isSuccess) {
            bizResult.errCode = bizInitResult.errCode;
            bizResult.errMsg = bizInitResult.errMsg;
            return bizResult;
        } else {
            AlibcLogger.i(TAG, "biz init success: 耗时 = " + (System.currentTimeMillis() - bizCost));
            extraInfo.put("biz_cost", String.valueOf((System.currentTimeMillis() - bizCost)));
        }

        // This is set only after base init succeeds, so the TTID uses the channel current at this
        // point.
        AlibcTradeCommon.ttid = getTTID();
        // Any commonResult.result other than 0 ends here with errCode -1, since a result of 1
        // already returned above.
        if (commonResult.result == 0 && bizInitResult.isSuccess) {
            AlibcLogger.i(TAG, "biz init success");
            bizResult.isSuccess = true;
        } else {
            bizResult.errCode = -1;
            bizResult.errMsg = "未知错误";
        }
        return bizResult;
    }
}
