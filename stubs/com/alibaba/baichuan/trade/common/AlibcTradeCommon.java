package com.alibaba.baichuan.trade.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTDevice;

/**
 * Stand-in for the trade SDK's common module. It keeps the application context and reads the
 * host's settings from the application's meta-data: "alibc.appkey" (the app key) and
 * "alibc.gateway" (the URL the server calls go to, see GatewayClient).
 */
public class AlibcTradeCommon {

    public static Context context;
    public static String ttid;
    private static String appKey;

    public static AlibcTradeCommonResult init(Application app, JSONObject extraInfo) {
        context = app;
        AlibcTradeCommonResult result = new AlibcTradeCommonResult();
        appKey = getMetaData("alibc.appkey");
        if (TextUtils.isEmpty(appKey)) {
            result.result = 1;
            result.errCode = 101;
            result.errMsg = "没有找到appkey，请在meta-data alibc.appkey中配置";
        }
        return result;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(context);
    }

    /**
     * A meta-data value of the host application, or null when there is none or no context yet.
     */
    public static String getMetaData(String name) {
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null || metaData.get(name) == null ? null : String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class AlibcTradeCommonResult {
        public int result;
        public int errCode;
        public String errMsg;
    }
}
