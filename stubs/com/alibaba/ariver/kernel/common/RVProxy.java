package com.alibaba.ariver.kernel.common;

import android.content.Context;

import com.alibaba.alibcprotocol.route.proxy.impl.AlibcProxy;
import com.alibaba.alibcprotocol.route.proxy.IAlibcToolProxy;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;

import java.util.Map;

/**
 * Stand-in for the mini-app engine's proxy lookup, not the engine: its analysis tools log their
 * start and save the info as the tool proxy does, under "analyzer_tools".
 */
public class RVProxy {

    private static final ITriverToolsProxy TOOLS = new ITriverToolsProxy() {
        @Override
        public void startAnalyzerTools(Context context, String params) {
            AlibcLogger.i("RVProxy", "analyzer tools started");
        }

        @Override
        public void saveAnalyzerToolsAppInfo(Context context, Map<String, String> info) {
            AlibcProxy.get(IAlibcToolProxy.class).saveAppInfo(context, info, "analyzer_tools");
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> proxyInterface) {
        return ITriverToolsProxy.class.equals(proxyInterface) ? (T) TOOLS : null;
    }
}
