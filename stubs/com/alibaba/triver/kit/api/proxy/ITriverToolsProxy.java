package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the mini-app engine's analysis tools.
 */
public interface ITriverToolsProxy {

    void startAnalyzerTools(Context context, String params);

    void saveAnalyzerToolsAppInfo(Context context, Map<String, String> info);
}
