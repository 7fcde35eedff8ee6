/*
 * Builds a one-button screen in code and, on a tap, routes a fixed item URL through
 * AlibcTrade.openByUrl with the Auto open type and a fixed pid. The route's success or failure
 * code is written into the text view below the button. ExampleLauncher polls that text through the
 * package-private fields.
 */
package com.renvoro.nb_trade.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.renvoro.nb_trade.AlibcTrade;

/**
 * The example host's page: a button opens an item URL with the host's taoke params and shows
 * the route result.
 */
public class ExampleActivity extends Activity {

    public static final String ITEM_URL = "https://item.taobao.com/item.htm?id=1234567890";

    /**
     * Left package-private so ExampleLauncher can read the text and click the button directly;
     * both are set only in onCreate, so they are null before it runs.
     */
    TextView result;
    Button open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        open = new Button(this);
        open.setText("打开商品");
        result = new TextView(this);
        layout.addView(open);
        layout.addView(result);
        setContentView(layout);

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItem();
            }
        });
    }

    private void openItem() {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        taokeParams.pid = "mm_1000_2000_3000";
        AlibcTrade.openByUrl(this, ITEM_URL, showParams, taokeParams, null, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code) {
                show("route success, code " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                show("route failure, code " + code + " " + msg);
            }
        });
    }

    /**
     * runOnUiThread lets the trade callbacks call this from any thread: on the UI thread it runs
     * at once, and otherwise the text is posted to it.
     */
    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.setText(text);
            }
        });
    }
}
