/*
 * Tests AlibcTrade.openByUrl across open types and SDK states, using TestSupport's host activity
 * and stubbed gateway. Each test reads the strings the callback recorded and the intent of any
 * page that was started. The static show and taoke helpers are shared with the other tests in this
 * package.
 */
package com.renvoro.nb_trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.renvoro.nb_trade.core.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenByUrlTest {

    private static final String ITEM_URL = "https://item.taobao.com/item.htm?id=123";

    private Activity activity;
    private final TradeCallbackRecorder callback = new TradeCallbackRecorder();

    @Before
    public void setUp() {
        activity = TestSupport.initHost();
    }

    static AlibcTaokeParams taoke(String pid) {
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        taokeParams.pid = pid;
        return taokeParams;
    }

    static AlibcShowParams show(OpenType openType) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(openType);
        return showParams;
    }

    /**
     * Waits only for the first recorded result; each test reads the started page separately
     * through awaitStartedActivity.
     */
    private void open(String url, AlibcShowParams showParams, AlibcTaokeParams taokeParams) {
        AlibcTrade.openByUrl(activity, url, showParams, taokeParams, null, callback);
        TestSupport.waitFor(() -> !callback.results.isEmpty());
    }

    @Test
    public void autoOpenOfAnItemUrlLoadsItInTheContainerConvertedWithThePid() {
        // Auto with a pid gives success code 4000, the web container ThirdWebViewActivity, and the
        // pid added to the loaded URL.
        open(ITEM_URL, show(OpenType.Auto), taoke("mm_1_2_3"));

        assertEquals("[success:4000]", callback.results.toString());
        Intent page = TestSupport.awaitStartedActivity();
        assertEquals(ThirdWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mm_1_2_3", Uri.parse(page.getStringExtra("loadUrl")).getQueryParameter("pid"));
    }

    @Test
    public void conversionWithoutAPidFailsWithMinusOneWhileThePageStillLoads() {
        // A null pid makes the conversion fail with -1, yet the container still opens the item URL
        // exactly as given.
        open(ITEM_URL, show(OpenType.Auto), taoke(null));

        assertTrue(callback.results.toString(), callback.results.get(0).startsWith("failure:-1:"));
        assertEquals(ITEM_URL, TestSupport.awaitStartedActivity().getStringExtra("loadUrl"));
    }

    @Test
    public void nativeOpenWithoutTheClientShowsTheLinkUrlInTheDefaultPage() {
        // disableNav=true in the URL comes back as the disableNav extra, which
        // AlibcDefaultActivity uses to hide its bar.
        String url = ITEM_URL + "&disableNav=true";
        // A Native open with no app resolving the client scheme falls back to AlibcDefaultActivity
        // with the URL unchanged.
        open(url, show(OpenType.Native), taoke("mm_1_2_3"));

        assertEquals("[success:4000]", callback.results.toString());
        Intent page = TestSupport.awaitStartedActivity();
        assertEquals(AlibcDefaultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("loadUrl"));
        assertEquals("true", page.getStringExtra("disableNav"));
    }

    @Test
    public void nativeOpenLaunchesAnInstalledClient() {
        ResolveInfo client = new ResolveInfo();
        client.activityInfo = new ActivityInfo();
        client.activityInfo.packageName = "com.taobao.taobao";
        client.activityInfo.name = "com.taobao.taobao.MainActivity";
        // Registering a resolver entry for ACTION_VIEW of the client-scheme form of the item URL
        // makes the package manager treat the client as installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("taobao://item.taobao.com/item.htm?id=123")), client);

        open(ITEM_URL, show(OpenType.Native), taoke("mm_1_2_3"));

        // Launching the client reports code 0 rather than 4000, and the started intent's data is
        // that scheme URL.
        assertEquals("[success:0]", callback.results.toString());
        assertEquals("taobao://item.taobao.com/item.htm?id=123", TestSupport.awaitStartedActivity().getDataString());
    }

    @Test
    public void nativeOpenOfAMiniappItemLaunchesItsConvertedH5Page() {
        // An item URL with _ariver_appid triggers a convertUrl request, and the URL in its result
        // field is the one that gets loaded.
        TestSupport.GATEWAY.succeed("convertUrl", "{\"result\":\"https://h5.example.com/item.html?id=7\"}");
        open("https://detail.example.com/item?_ariver_appid=100&id=7", show(OpenType.Native), taoke("mm_1_2_3"));

        assertEquals("[success:4000]", callback.results.toString());
        assertTrue(TestSupport.GATEWAY.received("convertUrl"));
        assertEquals("https://h5.example.com/item.html?id=7", TestSupport.awaitStartedActivity().getStringExtra("loadUrl"));

        // An answer without a converted URL launches the original one.
        callback.results.clear();
        TestSupport.GATEWAY.succeed("convertUrl", "{}");
        open("https://detail.example.com/item?_ariver_appid=100&id=8", show(OpenType.Native), taoke("mm_1_2_3"));
        assertEquals("[success:4000]", callback.results.toString());
        // startsWith allows for anything appended after the original URL.
        assertTrue(TestSupport.awaitStartedActivity().getStringExtra("loadUrl").startsWith("https://detail.example.com/item?_ariver_appid=100&id=8"));
    }

    @Test
    public void openIsRefusedBeforeInitAfterAFailedInitAndByAnOutdatedConfig() {
        // Three refusals in a row, none of which starts a page: no init (1500), the failed re-init
        // two lines down (1600), and a config whose misc block has st 0 (1300, with em as the
        // message).
        TestSupport.setInitState(0);
        AlibcTrade.openByUrl(activity, ITEM_URL, show(OpenType.Auto), taoke("mm_1_2_3"), null, callback);
        TestSupport.init("");
        AlibcTrade.openByUrl(activity, ITEM_URL, show(OpenType.Auto), taoke("mm_1_2_3"), null, callback);
        TestSupport.init(TestSupport.APP_KEY);
        TestSupport.GATEWAY.succeed("suiteConfig", "{\"misc\":{\"st\":0,\"em\":\"请升级\"}}");
        // Reloading the config service picks up the stubbed suiteConfig answer before the third
        // open.
        AlibcConfigService.getInstance().init(activity);
        AlibcTrade.openByUrl(activity, ITEM_URL, show(OpenType.Auto), taoke("mm_1_2_3"), null, callback);

        assertEquals("[failure:1500:SDK NOT INITIALIZED, failure:1600:SDK INITIAL_FAIL, failure:1300:请升级]", callback.results.toString());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void anOAuthAuthorizeUrlOnlyShowsAToast() {
        // An OAuth authorize URL is turned into a toast instead: the callback records nothing and
        // no page starts.
        AlibcTrade.openByUrl(activity, "https://oauth.taobao.com/authorize?client_id=1", show(OpenType.Auto), taoke("mm_1_2_3"), null, callback);
        TestSupport.waitFor(() -> true);

        assertEquals("请使用Auth授权API进行授权", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.results.isEmpty());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void pushWindowReopensAUrlInANewWindow() {
        open(ITEM_URL, show(OpenType.Auto), taoke("mm_1_2_3"));
        TestSupport.awaitStartedActivity();

        // After an open, the pushWindow listener opens another URL and marks the shared
        // AlibcTradeContext show params as a new window.
        CommonListenerManager.getListener("pushWindow").openUrl("pushWindow", "https://h5.example.com/next.html");

        assertTrue(AlibcTradeContext.getInstance().showParams.isNewWindow());
        assertEquals("https://h5.example.com/next.html", TestSupport.awaitStartedActivity().getStringExtra("loadUrl"));
    }
}
