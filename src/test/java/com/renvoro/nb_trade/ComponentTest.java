/*
 * Tests AlibcTrade.getComponentByCode for a single card suite in both modes the config allows. By
 * default the card is a WebView of the card page. A config with componentDegrade true instead
 * builds a native card, filled either from a cardItem request or from a restore bundle. Recorder
 * collects a view holder or a "code:msg" string, and getCard waits for the first one.
 */
package com.renvoro.nb_trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alibcprotocol.callback.AlibcComponentReRenderCallback;
import com.alibaba.alibcprotocol.container.callback.AlibcComponentViewHolder;
import com.alibaba.alibcprotocol.param.OpenType;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.core.TestGateway;
import com.renvoro.nb_trade.core.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    private static final String CARD_SUITE = "suite://bc.suite.card/bc.card.single";

    private Activity activity;
    private final Recorder callback = new Recorder();

    @Before
    public void setUp() {
        activity = TestSupport.initHost();
    }

    /**
     * Swaps componentDegrade from false to true in the stock config and reloads the config
     * service, so later calls build the native card.
     */
    private void degradeToNativeCard() {
        TestSupport.GATEWAY.succeed("suiteConfig", TestGateway.CONFIG.replace("\"componentDegrade\":\"false\"", "\"componentDegrade\":\"true\""));
        AlibcConfigService.getInstance().init(activity);
    }

    /**
     * One item using ItemDO's property names; pic points at the test gateway's image so the card's
     * picture has something to load.
     */
    private String item() {
        JSONObject item = new JSONObject();
        item.put("itemId", "42");
        item.put("itemName", "保温杯");
        item.put("pic", TestSupport.GATEWAY.imageUrl());
        item.put("price", "19.90");
        item.put("priceAfterCoupon", "12.50");
        item.put("couponAmount", "20");
        item.put("couponStartFee", "100");
        return item.toJSONString();
    }

    /**
     * position is passed straight to getComponentByCode; with the degraded config, a test below
     * expects 123 to reach the server as pageNum 23.
     */
    private void getCard(int position) {
        AlibcTrade.getComponentByCode(activity, CARD_SUITE, "bc.card.single", position, OpenByUrlTest.show(OpenType.Auto),
                OpenByUrlTest.taoke("mm_1_2_3"), null, callback);
        TestSupport.waitFor(() -> !callback.results.isEmpty());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theRoutedCardIsAWebViewOfTheCardPage() {
        getCard(3);

        // The success holder's content view is the WebView itself, and this mode makes no cardItem
        // request.
        View content = ((AlibcComponentViewHolder) callback.results.get(0)).getContentView();
        String url = shadowOf((WebView) content).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.example.com/card.html?_ariver_appid=100"));
        assertTrue(url, url.contains("link_type=triver_card"));
        assertFalse(TestSupport.GATEWAY.received("cardItem"));
    }

    @Test
    public void aDegradedConfigShowsTheNativeCardOfTheFetchedItem() {
        degradeToNativeCard();
        TestSupport.GATEWAY.succeed("cardItem", "{\"items\":{\"recommend\":{\"resultList\":[" + item() + "]}}}");
        getCard(123);

        JSONObject request = TestSupport.GATEWAY.requests.get(TestSupport.GATEWAY.requests.size() - 1);
        assertEquals("cardItem", request.getString("api"));
        // Position 123 arrives as pageNum 23, and the pid from the taoke params is sent along with
        // it.
        assertEquals(23, request.getJSONObject("params").getIntValue("pageNum"));
        assertEquals("mm_1_2_3", request.getJSONObject("params").getString("pid"));

        AlibcComponentViewHolder holder = (AlibcComponentViewHolder) callback.results.get(0);
        View card = holder.getContentView();
        assertEquals("保温杯", text(card, R.id.title));
        assertEquals("爆卖20件", text(card, R.id.sale_count));
        assertEquals("¥12.50", text(card, R.id.raw_price));
        assertEquals("¥19.90", text(card, R.id.price));
        // The original price is drawn struck through, which is checked through its paint's
        // STRIKE_THRU_TEXT_FLAG bit.
        assertTrue((((TextView) card.findViewById(R.id.price)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("满100减20", text(card, R.id.coupon_text));
        assertNotNull(((ImageView) card.findViewById(R.id.item_pic)).getDrawable());

        // The card keeps its item for a restore, and a click opens the item's suite page.
        assertEquals("42", JSONObject.parseObject(holder.getRestoreBundle().getString("itemDO")).getString("itemId"));
        // Clicking the card starts a page whose loadUrl carries the item id as the id parameter.
        card.performClick();
        assertEquals("42", Uri.parse(TestSupport.awaitStartedActivity().getStringExtra("loadUrl")).getQueryParameter("id"));
    }

    @Test
    public void aRestoreBundleShowsTheCardWithoutFetchingTheItem() {
        degradeToNativeCard();
        // A bundle holding the item's JSON under itemDO is handed back through getRestoreBundle,
        // so the card is built from it without a cardItem request.
        callback.restoreBundle = new Bundle();
        callback.restoreBundle.putString("itemDO", item());
        getCard(1);

        View card = ((AlibcComponentViewHolder) callback.results.get(0)).getContentView();
        assertEquals("保温杯", text(card, R.id.title));
        assertFalse(TestSupport.GATEWAY.received("cardItem"));

        // A click opens the component code, as a freshly fetched card's does.
        card.performClick();
        assertEquals("bc.card.single", Uri.parse(TestSupport.awaitStartedActivity().getStringExtra("loadUrl")).getQueryParameter("suiteCode"));
    }

    @Test
    public void aServerErrorReachesOnFailure() {
        degradeToNativeCard();
        // A server failure comes back through onFailure as code and message, and no holder is
        // recorded.
        TestSupport.GATEWAY.fail("cardItem", "ITEM_NOT_FOUND", "没有商品");
        getCard(1);

        assertEquals("[ITEM_NOT_FOUND:没有商品]", callback.results.toString());
    }

    /**
     * Keeps view holders from onSuccess and "code:msg" strings from onFailure in one list; width
     * and height report 0, and onRefresh does nothing.
     */
    static class Recorder implements AlibcComponentReRenderCallback {
        final List<Object> results = new CopyOnWriteArrayList<>();
        /**
         * Null unless a test sets it, and null is the case where the card's item is fetched from
         * the gateway.
         */
        Bundle restoreBundle;

        @Override
        public Bundle getRestoreBundle() {
            return restoreBundle;
        }

        @Override
        public void onSuccess(AlibcComponentViewHolder viewHolder) {
            results.add(viewHolder);
        }

        @Override
        public void onFailure(String code, String msg) {
            results.add(code + ":" + msg);
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }
    }
}
