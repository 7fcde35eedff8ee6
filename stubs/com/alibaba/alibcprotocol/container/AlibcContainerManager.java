package com.alibaba.alibcprotocol.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.container.callback.AlibcComponentViewHolder;
import com.alibaba.alibcprotocol.container.callback.AlibcContainerCallback;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trade SDK's page containers. A container registers when its class is on the
 * class path; pages open in the SDK's web page, ThirdWebViewActivity, whatever their type, and a
 * card is a web view of its URL, for page types a container serves.
 */
public class AlibcContainerManager {

    private static final Map<String, String> CONTAINERS = new ConcurrentHashMap<>();

    public static void registerContainer(String pageType, String className, AlibcTradeContext context, AlibcContainerCallback callback) {
        try {
            Class.forName(className);
            CONTAINERS.put(pageType, className);
            callback.onInitSuccess();
        } catch (ClassNotFoundException e) {
            callback.onInitFail(1, "container not exist: " + className);
        }
    }

    public static void loadUrl(RouteRequest request, String pageType, String url, String recoveryId) {
        AlibcTradeContext tradeContext = AlibcTradeContext.getInstance();
        Context context = tradeContext.mActivity != null ? tradeContext.mActivity.get() : null;
        if (context == null) {
            context = tradeContext.context != null ? tradeContext.context : AlibcTradeCommon.context;
        }
        Intent intent = new Intent(context, ThirdWebViewActivity.class);
        intent.putExtra("loadUrl", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void loadUrl(final String pageType, final String url, final AlibcComponentReRenderCallback callback) {
        ExecutorManager.getTaskExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (!CONTAINERS.containsKey(pageType)) {
                    callback.onFailure("2001", "no container for page type " + pageType);
                    return;
                }
                final WebView webView = new WebView(AlibcTradeContext.getInstance().context);
                webView.loadUrl(url);
                callback.onSuccess(new AlibcComponentViewHolder() {
                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onResume() {
                        webView.onResume();
                    }

                    @Override
                    public void onPause() {
                        webView.onPause();
                    }

                    @Override
                    public void onDestroy() {
                        webView.destroy();
                    }

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    }

                    @Override
                    public View getContentView() {
                        return webView;
                    }

                    @Override
                    public Bundle getRestoreBundle() {
                        return null;
                    }
                });
            }
        });
    }
}
