package com.alibaba.baichuan.trade.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

/**
 * Stand-in for the trade SDK's common helpers.
 */
public class AlibcCommonUtils {

    /**
     * True when the named SDK class is on the class path.
     */
    public static boolean verifySdkExist(String className, String sdkName) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            AlibcLogger.i("AlibcCommonUtils", sdkName + " not exist: " + className);
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The analysis tool is on when the host's meta-data "alibc.analysisTool" is "true".
     */
    public static boolean isOpenAnalysisTool() {
        return "true".equals(AlibcTradeCommon.getMetaData("alibc.analysisTool"));
    }

    public static boolean isApkDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
