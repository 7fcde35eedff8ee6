/*
 * Builds a bare WebView as the whole content view and configures it only from the starting
 * intent's extras.
 */
package com.renvoro.nb_trade;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 默认网页：加载 loadUrl，disableNav 为 "true" 时隐藏导航栏
 */
public class AlibcDefaultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // Any value other than exactly "true", including a missing extra, keeps the bar; a theme
        // with no action bar skips the check.
        if (actionBar != null && "true".equals(getIntent().getStringExtra("disableNav"))) {
            actionBar.hide();
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("loadUrl"));
    }
}
