/*
 * Checks the authorization panel that TopAuth.showAuthDialog opens: its texts and icon, that back
 * does not close it, and what granting reports. Every test first runs a full SDK init against the
 * loopback gateway, so the panel's token request reaches TestGateway. The scripted reply for the
 * "topAuth" api decides between onSuccess and onError. Both callbacks append one line to results,
 * so a test compares a single string for the whole outcome, and an empty list means no callback
 * ran.
 */
package com.renvoro.nb_trade.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoro.nb_trade.R;
import com.renvoro.nb_trade.callback.AuthCallback;
import com.renvoro.nb_trade.core.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopAuthTest {

    private Activity activity;
    /**
     * A CopyOnWriteArrayList, so waitFor can read it on the test thread while a callback adds to
     * it from any thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AuthCallback callback = new AuthCallback() {
        @Override
        public void onSuccess(String token, String expiresIn) {
            // A success is encoded as "success:token:expiresIn", so "tok-1" and 3600 become
            // "success:tok-1:3600".
            results.add("success:" + token + ":" + expiresIn);
        }

        @Override
        public void onError(String code, String msg) {
            results.add("error:" + code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        // Asserts that init returned "success", so a broken init stops every test here before any
        // panel is shown.
        activity = TestSupport.initHost();
    }

    private Dialog showPanel() {
        // Passes the icon as a drawable resource; anIconUrlIsLoadedIntoThePanel passes an image
        // URL string in its place.
        TopAuth.showAuthDialog(activity, android.R.drawable.sym_def_app_icon, "好店", "app-1", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void grant(Dialog dialog) {
        dialog.findViewById(R.id.top_auth_btn_grant).performClick();
        // Waits for both a result and the panel closing, so the test fails after five seconds if
        // granting reports nothing or leaves the panel open.
        TestSupport.waitFor(() -> !results.isEmpty() && !dialog.isShowing());
    }

    @Test
    public void thePanelShowsTheAppAndItsButtonsAndSwallowsBack() {
        Dialog dialog = showPanel();

        // The title is the app name given to showAuthDialog, followed by a fixed request text.
        assertEquals("好店 请求获取以下信息", ((TextView) dialog.findViewById(R.id.top_open_auth_grant_title)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.top_auth_app_icon)).getDrawable());
        assertEquals("授权", ((TextView) dialog.findViewById(R.id.top_auth_btn_grant)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.top_auth_btn_cancel)).getText().toString());

        // A full back press, down then up; the dialog staying open shows that the panel ignores
        // back.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.top_open_auth_see_more_btn).performClick();
        // The see-more button starts an activity whose "loadUrl" extra holds the notice page.
        assertEquals("https://oauth.m.taobao.com/authorization-notice.html", TestSupport.awaitStartedActivity().getStringExtra("loadUrl"));

        // Cancel closes the panel without calling either callback.
        dialog.findViewById(R.id.top_auth_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void anIconUrlIsLoadedIntoThePanel() {
        TopAuth.showAuthDialog(activity, TestSupport.GATEWAY.imageUrl(), "好店", "app-1", callback);
        ImageView icon = ShadowDialog.getLatestDialog().findViewById(R.id.top_auth_app_icon);
        // The only check here is that waitFor fails the test if no drawable arrives within five
        // seconds.
        TestSupport.waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void grantFetchesTheToken() {
        // The number 3600 in the reply reaches onSuccess as the string "3600".
        TestSupport.GATEWAY.succeed("topAuth", "{\"access_token\":\"tok-1\",\"expires_in\":3600}");
        grant(showPanel());

        assertEquals("[success:tok-1:3600]", results.toString());
        // The gateway keeps every request since the last reset, including those sent by init, so
        // the last one is the token request; it carries the app key given to the panel, not the
        // SDK's.
        assertEquals("app-1", TestSupport.GATEWAY.requests.get(TestSupport.GATEWAY.requests.size() - 1).getJSONObject("params").getString("appkey"));
    }

    @Test
    public void aRefusedGrantReportsTheError() {
        // The reply's errorCode and errorMsg reach onError unchanged.
        TestSupport.GATEWAY.fail("topAuth", "INVALID_APP", "应用不存在");
        grant(showPanel());

        assertEquals("[error:INVALID_APP:应用不存在]", results.toString());
    }
}
