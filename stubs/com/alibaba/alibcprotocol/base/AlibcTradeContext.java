package com.alibaba.alibcprotocol.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Stand-in for the trade SDK's process-wide context of the current open.
 */
public class AlibcTradeContext {

    private static final AlibcTradeContext INSTANCE = new AlibcTradeContext();

    public WeakReference<Activity> mActivity;
    public WeakReference<Activity> mRawActivity;
    public Context context;
    public AlibcBizParams bizParams;
    public AlibcShowParams showParams;
    public AlibcTaokeParams taokeParams;
    public Map<String, String> trackParams;
    public Map<String, String> convertedUrls;
    public Map<String, Object> extParams;

    public static AlibcTradeContext getInstance() {
        return INSTANCE;
    }
}
