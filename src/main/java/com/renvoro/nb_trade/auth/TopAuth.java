/*
 * Shows a bottom-anchored authorization dialog for an app and, when the user grants access,
 * requests an access token through TopAuthBusiness. The two public showAuthDialog overloads differ
 * only in how the icon is filled, from a resource id or from a URL through ImageLoader, and both
 * hand off to buildAuthDialog, which wires the buttons and shows the dialog. Granting runs the
 * request on a NORMAL executor thread, reports either the token and expiry or the error code and
 * message to the AuthCallback, and records the elapsed time with AlibcUserTracker. Cancelling only
 * dismisses the dialog and calls no callback.
 */
package com.renvoro.nb_trade.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.alibcprotocol.business.TopAuthBusiness;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.R;
import com.renvoro.nb_trade.callback.AuthCallback;
import com.renvoro.nb_trade.customview.CircleImageView;
import com.renvoro.nb_trade.img.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权面板处理
 *
 */
public class TopAuth {
    /**
     * 直接显示授权面板，图标为资源id
     *
     * @param appName  授权app 名称
     * @param appKey   授权APP的appKey
     * @param callback callback回调
     *                 1.当授权成功时，会调用AuthCallback#onSuccess回调方法
     *                 2.当授权失败时，会调用AuthCallback#onError回调方法
     */
    public static void showAuthDialog(final Activity activity, int appIcon, String appName, final String appKey, final AuthCallback callback) {
        View dialogView = View.inflate(activity, R.layout.top_dialog_auth, null);
        CircleImageView authAppIcon = dialogView.findViewById(R.id.top_auth_app_icon);
        authAppIcon.setImageResource(appIcon);
        buildAuthDialog(activity, dialogView, appName, appKey, callback);
    }

    /**
     * 直接显示授权面板，图标为URL
     *
     * @param appName  授权app 名称
     * @param appKey   授权APP的appKey
     * @param callback callback回调
     *                 1.当授权成功时，会调用AuthCallback#onSuccess回调方法
     *                 2.当授权失败时，会调用AuthCallback#onError回调方法
     */
    public static void showAuthDialog(final Activity activity, String appIconUrl, String appName, final String appKey, final AuthCallback callback) {
        View dialogView = View.inflate(activity, R.layout.top_dialog_auth, null);
        CircleImageView authAppIcon = dialogView.findViewById(R.id.top_auth_app_icon);
        ImageLoader.build(activity).bindBitmap(appIconUrl, authAppIcon, 32, 32);
        buildAuthDialog(activity, dialogView, appName, appKey, callback);
    }

    private static void buildAuthDialog(final Activity activity, final View dialogView, String appName, final String appKey, final AuthCallback callback) {
        dialogView.findViewById(R.id.top_auth_desc);
        TextView seeMoreBtn = dialogView.findViewById(R.id.top_open_auth_see_more_btn);
        TextView grantTitle = dialogView.findViewById(R.id.top_open_auth_grant_title);
        // The title is built by string concatenation, so a null appName shows as the text "null".
        grantTitle.setText(appName + " 请求获取以下信息");
        // "See more" opens an explanatory web page in ThirdWebViewActivity through the loadUrl
        // extra and leaves the dialog open.
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(dialogView.getContext(), ThirdWebViewActivity.class);
                intent.putExtra("loadUrl", "https://oauth.m.taobao.com/authorization-notice.html");
                activity.startActivity(intent);
            }
        });
        // The dialog is created without being shown so that the button listeners below can capture
        // it and dismiss it; the custom view is attached only after show().
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.top_wopc_dialog).create();
        dialogView.findViewById(R.id.top_auth_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Grant does no network work on the UI thread: it posts a task to the NORMAL executor,
        // which builds the request and its listener there.
        dialogView.findViewById(R.id.top_auth_btn_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                    @Override
                    public void run() {
                        TopAuthBusiness topAuthBusiness = new TopAuthBusiness();
                        // The only request parameter is appkey; 16 is just the map's initial
                        // capacity.
                        Map<String, Object> param = new HashMap<String, Object>(16);
                        param.put("appkey", appKey);
                        // startTime is taken just before sendRequest, so costTime in both tracker
                        // events measures the request's round trip; for example, a request sent at
                        // 1000 ms and answered at 1350 ms gives costTime "350".
                        final long startTime = System.currentTimeMillis();
                        topAuthBusiness.sendRequest(param, new NetworkRequestListener() {
                            @Override
                            public void onSuccess(int i, NetworkResponse networkResponse) {
                                Map<String, Object> result = networkResponse.data;
                                // String.valueOf turns a missing access_token or expires_in into
                                // the text "null", so the callback receives strings rather than
                                // null.
                                String token = String.valueOf(result.get("access_token"));
                                String expireTime = String.valueOf(result.get("expires_in"));
                                callback.onSuccess(token, expireTime);
                                JSONObject object = new JSONObject();
                                object.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                                // Success is tracked under the api_topAuth point with an empty
                                // error code and message, and the callback fires before the
                                // tracking.
                                AlibcUserTracker.getInstance().trackAlarm(true, "api_topAuth", "", "", object);
                            }

                            @Override
                            public void onError(int i, NetworkResponse networkResponse) {
                                String errorCode = networkResponse.errorCode;
                                String errorMsg = networkResponse.errorMsg;
                                callback.onError(errorCode, errorMsg);
                                JSONObject object = new JSONObject();
                                object.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                                // Failures are tracked under the same api_topAuth point with the
                                // server's error code and message.
                                AlibcUserTracker.getInstance().trackAlarm(false, "api_topAuth", errorCode, errorMsg, object);
                            }
                        });
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        // Back presses do not close the dialog: it is not cancelable, and the key listener below
        // consumes KEYCODE_BACK by returning true.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // AlertDialog installs its own content when it is first shown, so the custom view, bottom
        // gravity, animation and full-width layout are applied after show() and replace that
        // content; the null check skips this step for a dialog that has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(dialogView);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.top_wopc_dialog_anim);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

}
