/*
 * Checks AlibcDefaultActivity under Robolectric: its WebView loads the loadUrl extra, and only the
 * disableNav value "true" hides the action bar.
 */
package com.renvoro.nb_trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlibcDefaultActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so the WebView has already been
     * asked to load when this returns.
     */
    private static AlibcDefaultActivity start(String disableNav) {
        Intent intent = new Intent().putExtra("loadUrl", "https://h5.example.com/item.html").putExtra("disableNav", disableNav);
        return Robolectric.buildActivity(AlibcDefaultActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheLoadUrlAndHidesItsBarOnlyForDisableNavTrue() {
        // Passing the string "null" rather than leaving the extra out shows that an arbitrary
        // value keeps the bar.
        AlibcDefaultActivity activity = start("null");
        // The WebView is the only child of the content frame, because onCreate sets it as the
        // content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://h5.example.com/item.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.getActionBar().isShowing());

        assertFalse(start("true").getActionBar().isShowing());
    }
}
