package com.alibaba.alibcapplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcprotocol.callback.AppLinkOpenCallback;
import com.alibaba.alibcprotocol.route.proxy.IAlibcApplinkProxy;
import com.alibaba.alibcprotocol.route.proxy.impl.AlibcSDKInitResult;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.Map;

/**
 * Stand-in for the client launch SDK, not a rebuild of it: it starts the Taobao client with a
 * taobao:// link only where an installed activity resolves that intent; otherwise it answers
 * with the page's own URL as the link to load instead.
 */
public class AlibcApplink implements IAlibcApplinkProxy {

    private static final String TAG = "AlibcApplink";
    private boolean debug;

    @Override
    public AlibcSDKInitResult init() {
        return new AlibcSDKInitResult(0);
    }

    @Override
    public void openUrl(Context context, String url, Map<String, Object> params, AppLinkOpenCallback callback) {
        Uri link = Uri.parse(url).buildUpon().scheme("taobao").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        if (debug) {
            AlibcLogger.i(TAG, "open " + link + " with " + params);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            callback.getLinkUrl(true, "taobao", link.toString(), 0);
        } else {
            callback.getLinkUrl(false, "taobao", url, 1);
        }
    }

    @Override
    public void turnOnDebug() {
        debug = true;
        AlibcLogger.i(TAG, "debug on");
    }

    @Override
    public void turnOffDebug() {
        debug = false;
        AlibcLogger.i(TAG, "debug off");
    }
}
