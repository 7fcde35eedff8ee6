package com.renvoro.nb_trade.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcJsEnum;
import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.model.ActionDO;
import com.alibaba.alibcprotocol.route.model.ParamDO;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.ta.utdid2.device.UTDevice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlibcBizUtils {
    private static final String TAG = AlibcBizUtils.class.getSimpleName();

    public AlibcBizUtils() {
    }

    /**
     * The 16 is only an initial capacity. The map always holds exactly the two error keys.
     */
    public static Map<String, Object> buildResult(AlibcJsEnum jsEnum) {
        Map<String, Object> resultMap = new HashMap(16);
        resultMap.put("errorCode", jsEnum.getCode());
        resultMap.put("errorMsg", jsEnum.getMsg());
        return resultMap;
    }

    /**
     * Empty center becomes "0" and empty scene becomes "", so center "12" with scene "ab" gives
     * "12ab", and null with "ab" gives "0ab". Any other character, as in "12a-b", collapses the
     * whole result to "0".
     */
    public static String getChannel(String channelCenter, String scene) {
        String formatScene = TextUtils.isEmpty(scene) ? "" : scene;
        String formatCenter = TextUtils.isEmpty(channelCenter) ? "0" : channelCenter;
        String result = formatCenter + formatScene;
        if (!isAlphanumeric(result)) {
            AlibcLogger.e(TAG, "channel chars must be in [0-9][a-z][A-Z]: " + result);
            result = "0";
        }

        return result;
    }

    /**
     * Accepts ASCII letters and digits only. An empty or null string is rejected.
     */
    private static boolean isAlphanumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            for(int i = 0; i < str.length(); ++i) {
                char c = str.charAt(i);
                if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * The first "native" action with a non-empty target path wins. A null or empty action list, or
     * no such action, yields the raw url.
     */
    public static String getTargetUrl(RouteRequest request) {
        List<ActionDO> actionList = request.getActionList();
        if (actionList != null && actionList.size() > 0) {
            Iterator iterator = actionList.iterator();

            while(true) {
                while(true) {
                    ActionDO actionDO;
                    do {
                        if (!iterator.hasNext()) {
                            return request.getRawUrl();
                        }

                        actionDO = (ActionDO)iterator.next();
                    } while(!"native".equals(actionDO.getOpenType()));

                    ParamDO param = actionDO.getParam();
                    if (param != null) {
                        String targetPath = param.getTargetPath();
                        if (!TextUtils.isEmpty(targetPath)) {
                            return targetPath;
                        }
                    }
                }
            }
        } else {
            return request.getRawUrl();
        }
    }

    /**
     * The H5 url is chosen only when the type is H5 and that url is non-empty. Otherwise the
     * Taobao url is returned, even if it is empty.
     */
    public static String setUrlByDegradeType(AlibcDegradeType degradeType, String h5Url, String tbUrl) {
        return !TextUtils.isEmpty(h5Url) && AlibcDegradeType.H5.equals(degradeType) ? h5Url : tbUrl;
    }

    /**
     * Format is utdid_millis_random_appKey, for example "ab.c_1234_567_key". Any "+" in the utdid
     * becomes ".".
     */
    public static String generateRecoverId() {
        StringBuilder recoverIdSb = new StringBuilder(50);
        long currentTimetamp = System.currentTimeMillis();
        String device = UTDevice.getUtdid(AlibcTradeCommon.context).replace("+", ".");
        Random random = new Random(System.nanoTime());
        // Range is 0 to Integer.MAX_VALUE - 1.
        int r = random.nextInt(Integer.MAX_VALUE);
        recoverIdSb.append(device).append("_").append(currentTimetamp).append("_").append(r).append("_").append(AlibcTradeCommon.getAppKey());
        return recoverIdSb.toString();
    }

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                // From API 28 the name comes straight from Application. Older versions match the
                // running process list by pid.
                if (Build.VERSION.SDK_INT >= 28) {
                    return Application.getProcessName();
                } else {
                    List<ActivityManager.RunningAppProcessInfo> amList = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                    if (amList != null) {
                        Iterator iterator = amList.iterator();

                        while(iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iterator.next();
                            if (process != null && process.pid == android.os.Process.myPid()) {
                                return process.processName;
                            }
                        }
                    }

                    // Fall back to the kernel's record of the process command line
                    String procName = readProcessCmdline(android.os.Process.myPid());
                    // The cmdline result is accepted only if it contains the package name.
                    // Otherwise the result is null, as it is for any exception above.
                    return !TextUtils.isEmpty(procName) && procName.contains(context.getPackageName()) ? procName : null;
                }
            } catch (Exception e) {
                AlibcLogger.e(TAG, "get running app processes exception: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Returns null when the file cannot be read. The reader is closed in every case.
     */
    private static String readProcessCmdline(int processId) {
        BufferedReader bufferedReader = null;

        String readLine;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + processId + "/cmdline"));
            readLine = bufferedReader.readLine();
            if (!TextUtils.isEmpty(readLine)) {
                // trim also strips the NUL characters that separate cmdline arguments at the end.
                readLine = readLine.trim();
            }

            return readLine;
        } catch (Exception e) {
            AlibcLogger.e(TAG, "read kernel for process name exception: " + e.getMessage());
        } catch (Throwable t) {
            AlibcLogger.e(TAG, "catch oom exception");
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                AlibcLogger.e(TAG, "close reader exception: " + e.getMessage());
            }

        }

        return null;
    }

    /**
     * componentName must not be null, since equals is called on it.
     */
    public static boolean assertInComponents(String componentName) {
        String[] components = AlibcProtocolConstant.COMPONENT_LIST;
        int length = components.length;

        for(int i = 0; i < length; ++i) {
            String s = components[i];
            if (componentName.equals(s)) {
                return true;
            }
        }

        return false;
    }

}
