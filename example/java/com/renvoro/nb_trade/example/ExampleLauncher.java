/*
 * A single JUnit test drives the example in a fixed order: wait for init, click the activity's
 * button, wait for the route text, then wait for the page the route started.
 */
package com.renvoro.nb_trade.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Runs the example host under Robolectric, its host here: the application inits the SDK, then
 * the activity's button opens the item; it prints what the library did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * Polls the condition until it is true and fails with "no <what>" after about ten seconds.
     * Each round idles the main looper, so work posted there, such as ExampleActivity.show, gets
     * to run.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        await("init result", () -> ExampleApplication.initResult != null);
        System.out.println("init: " + ExampleApplication.initResult);

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        activity.open.performClick();
        await("route result", () -> activity.result.getText().length() > 0);
        System.out.println("route: " + activity.result.getText());

        // A one-slot array lets the lambda keep the intent it found, since getNextStartedActivity
        // hands each started intent out only once.
        final Intent[] page = new Intent[1];
        await("page", () -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        System.out.println("page: " + page[0].getComponent().getClassName() + " " + page[0].getStringExtra("loadUrl"));
    }
}
