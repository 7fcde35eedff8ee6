/*
 * Tests AlibcTrade.openByCode with suite codes. A configured basic page opens in the web container
 * with its parameters in the URL. An unknown page in a live suite fails, and a call made before
 * init is refused.
 */
package com.renvoro.nb_trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.renvoro.nb_trade.core.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OpenByCodeTest {

    private Activity activity;
    private final TradeCallbackRecorder callback = new TradeCallbackRecorder();

    @Before
    public void setUp() {
        activity = TestSupport.initHost();
    }

    @Test
    public void aSuiteCodeOpensTheConfiguredPageWithTheItemId() {
        AlibcBizParams bizParams = new AlibcBizParams();
        bizParams.setId("123");
        // The id set in the biz params comes back as the id query parameter, along with the suite
        // part of the code as suiteCode and the pid.
        AlibcTrade.openByCode(activity, "suite://bc.suite.basic/bc.template.detail", bizParams, OpenByUrlTest.show(OpenType.Auto),
                OpenByUrlTest.taoke("mm_1_2_3"), null, callback);
        TestSupport.waitFor(() -> !callback.results.isEmpty());

        assertEquals("[success:4000]", callback.results.toString());
        Intent page = TestSupport.awaitStartedActivity();
        assertEquals(ThirdWebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("loadUrl"));
        assertEquals("/detail.html", url.getPath());
        assertEquals("123", url.getQueryParameter("id"));
        assertEquals("bc.suite.basic", url.getQueryParameter("suiteCode"));
        assertEquals("mm_1_2_3", url.getQueryParameter("pid"));
    }

    @Test
    public void anUnknownPageFailsThroughTheBuilderAfterALiveSuiteLoadedItsBundle() {
        // No wait is needed here: failure 1101 is already recorded when the call returns, and the
        // AlibcProxy tag must hold the log line "load so: live".
        AlibcTrade.openByCode(activity, "suite://bc.suite.live/baichuan.liveroom.template", null, OpenByUrlTest.show(OpenType.Auto),
                OpenByUrlTest.taoke("mm_1_2_3"), null, callback);

        assertEquals("[failure:1101:找不到页面: baichuan.liveroom.template]", callback.results.toString());
        assertTrue(ShadowLog.getLogsForTag("AlibcProxy").stream().anyMatch(item -> item.msg.equals("load so: live")));
        // A failed route starts no page at all.
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void openByCodeIsRefusedBeforeInit() {
        // With init state 0 the call is refused at once with 1500, even though every argument
        // except the code is null.
        TestSupport.setInitState(0);
        AlibcTrade.openByCode(activity, "suite://bc.suite.basic/bc.template.detail", null, null, null, null, callback);
        assertEquals("[failure:1500:SDK NOT INITIALIZED]", callback.results.toString());
    }
}
