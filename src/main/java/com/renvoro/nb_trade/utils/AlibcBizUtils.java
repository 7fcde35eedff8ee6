/*
 * Static helpers with no shared state of their own. They turn an error enum into a result map,
 * build a channel string checked to be alphanumeric, and choose a target or fallback URL. They
 * also copy taoke parameters into an outgoing map, build a recovery id from SDK context and app
 * key, and resolve the current process name. Each method works only from its arguments and the
 * SDK's common state.
 */
package com.renvoro.nb_trade.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.base.AlibcJsEnum;
import com.alibaba.alibcprotocol.base.AlibcProtocolConstant;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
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
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * AlibcBizUtils
 */
public class AlibcBizUtils {

    private static final String logTag = AlibcBizUtils.class.getSimpleName();

    /**
     * 返回结果
     * @param errEnum
     * @return
     */
    public static Map<String, Object> buildResult(AlibcJsEnum errEnum) {
        // Only the enum's code and message go into the map, under the keys errorCode and errorMsg.
        // The returned HashMap is mutable, so callers can add more entries.
        Map<String, Object> result = new HashMap<String, Object>(16);
        result.put("errorCode", errEnum.getCode());
        result.put("errorMsg", errEnum.getMsg());
        return result;
    }

    /**
     * 获取渠道信息
     * @param channelName
     * @param channelKey
     * @return
     */
    public static String getChannel(String channelName, String channelKey) {
        // Null and empty inputs are normalised first, so the concatenation below never contains
        // the text null.
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = "";
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = "0";
        }

        // channelName comes before channelKey. For example, an empty channelName with "abc" gives
        // "0abc", and any non-alphanumeric result falls back to "0".
        String retChannel = channelName + channelKey;
        if (!isAlphanumeric(retChannel)) {
            AlibcLogger.e(logTag, "channel chars must be in [0-9][a-z][A-Z]: " + retChannel);
            retChannel = "0";
        }
        return retChannel;
    }

    /**
     * 判断字符串是否只包含数字和字母
     * @param s
     * @return
     */
    private static boolean isAlphanumeric(String s) {
        // An empty string is rejected here. getChannel never passes one, since channelName
        // defaults to "0".
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // 48–57, 97–122 and 65–90 are the ASCII codes of 0–9, a–z and A–Z. Any other character
            // fails, including non-ASCII letters.
            if (!((c >= 48 && c <= 57) || (c >= 97 && c <= 122) || (c >= 65 && c <= 90))) {
                return false;
            }
        }
        return true;
    }

    /**
     *  获取targetUrl
     * @param request
     * @return
     */
    public static String getTargetUrl(RouteRequest request) {
        // Scans the actions in list order and returns the first non-empty targetPath from an
        // action whose open type is exactly native. Actions of other types, a null param and an
        // empty path are all skipped.
        List<ActionDO> actions = request.getActionList();
        if (actions != null && actions.size() > 0) {
            for (ActionDO action : actions) {
                if ("native".equals(action.getOpenType())) {
                    ParamDO paramDO = action.getParam();
                    if (paramDO != null) {
                        String targetPath = paramDO.getTargetPath();
                        if (!TextUtils.isEmpty(targetPath)) {
                            return targetPath;
                        }
                    }
                }
            }
        }
        // Reached when the action list is null or empty, or when no native action has a target
        // path.
        return request.getRawUrl();
    }

    /**
     * 组装pid、unionId、subPid及extParams
     * @param taokeParams
     * @param encode
     */
    public static void buildTaokeParams(AlibcTaokeParams taokeParams, Map<String, Object> encode) {
        // A null params object leaves encode untouched. Otherwise encode must be non-null.
        if (taokeParams == null) {
            return;
        }

        if(!TextUtils.isEmpty(taokeParams.pid)){
            encode.put("pid", taokeParams.pid);
        }
        if(!TextUtils.isEmpty(taokeParams.subPid)){
            encode.put("subPid", taokeParams.subPid);
        }
        if(!TextUtils.isEmpty(taokeParams.unionId)){
            encode.put("unionId", taokeParams.unionId);
        }
        /**
         * 附加extParams
         */
        Map<String, String> extParams = taokeParams.extParams;
        if(extParams != null){
            // These entries are written after pid, subPid and unionId. So an extParams key pid
            // with value p2 overwrites a pid of p1 written above. Pairs with an empty key or an
            // empty value are dropped.
            for(Map.Entry<String, String> entry : extParams.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                    encode.put(key, value);
                }
            }
        }
    }

    /**
     * 获取跳转的url 如果degrade为H5则跳转配置的url
     * @param degrade
     * @param h5Url
     * @param pctUrl
     */
    public static String setUrlByDegradeType(AlibcDegradeType degrade, String h5Url, String pctUrl) {
        // The constant is the receiver of equals, so a null degrade type simply selects pctUrl.
        // With H5 but an empty h5Url, pctUrl is still returned, even if it is empty too.
        if (!TextUtils.isEmpty(h5Url) && AlibcDegradeType.H5.equals(degrade)) {
            return h5Url;
        }
        return pctUrl;
    }

    /**
     * 生成RecoverId: RecoverId = utdid_time_random_appkey
     * @return
     */
    public static String generateRecoverId() {
        StringBuilder builder = new StringBuilder(50);
        long time = System.currentTimeMillis();
        String utdid = UTDevice.getUtdid(AlibcTradeCommon.context).replace("+", ".");
        // nextInt with bound Integer.MAX_VALUE returns a value from 0 to MAX_VALUE−1. So no minus
        // sign ever appears in the id's random part.
        Random random = new Random(System.nanoTime());
        int randomInt = random.nextInt(Integer.MAX_VALUE);
        // Example: utdid ab+c, time 1000, random 42 and app key k give ab.c_1000_42_k, since plus
        // signs were replaced by dots.
        builder.append(utdid).append("_").append(time).append("_").append(randomInt).append("_").append(AlibcTradeCommon.getAppKey());
        return builder.toString();
    }

    /**
     * 获取当前进程名称
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Application.getProcessName exists from API level 28, so newer systems return it
            // directly and skip the process list and the file read.
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName();
            }
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            if (infoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : infoList) {
                    if (info == null) {
                        continue;
                    }
                    // Looks for this process's pid in the running-process list. A null list or no
                    // match falls through to reading the kernel file.
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName;
                    }
                }
            }

            String processName = readProcessName(android.os.Process.myPid());
            // The file result is accepted only if it contains the package name. For package p, a
            // name like p:remote passes, while an unrelated or empty line gives null.
            return (!TextUtils.isEmpty(processName) && processName.contains(context.getPackageName())) ? processName : null;
        } catch (Exception e) {
            AlibcLogger.e(logTag, "get running app processes exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * read kernel to get processName
     * @param pid
     * @return
     */
    private static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            // trim strips surrounding whitespace and control characters, including any NUL bytes
            // from the cmdline file. A null or empty line is returned unchanged.
            return !TextUtils.isEmpty(line) ? line.trim() : line;
        } catch (Exception e) {
            AlibcLogger.e(logTag, "read kernel for process name exception: " + e.getMessage());
        } catch (Throwable e) {
            AlibcLogger.e(logTag, "catch oom exception");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                AlibcLogger.e(logTag, "close reader exception: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 是否在容器接管的component范围内
     * 
     * @param componentName
     * @return
     */
    public static boolean assertInComponents(String componentName) {
        // 组件名相匹配
        for (String inComponentName : AlibcProtocolConstant.COMPONENT_LIST)
            if (componentName.equals(inComponentName)) {
                // A hit requires exact, case-sensitive equality with an entry of the protocol's
                // component list. The first hit ends the scan.
                return true;
            }
        // 无命中
        return false;
    }
}
