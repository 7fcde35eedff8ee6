/*
 * Shared helpers for the Robolectric tests. They write host meta-data into the shadow package
 * manager, run a fresh SDK init against one loopback TestGateway, and drive the main looper while
 * background work finishes. init has to reset the state and the gateway before it sets the
 * meta-data the SDK reads. Every helper that waits goes through waitFor.
 */
package com.renvoro.nb_trade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.renvoro.nb_trade.callback.AlibcTradeInitCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test helpers: the host's meta-data settings, one loopback gateway for every test, a fresh init,
 * and waiting for background work while the main looper runs.
 */
public class TestSupport {

    public static final String APP_KEY = "34567890";
    /**
     * Built once when this class loads and shared by all tests; each init resets it, so scripted
     * answers last only until the next init.
     */
    public static final TestGateway GATEWAY = new TestGateway();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setMetaData(String name, String value) {
        Application app = app();
        // Edits the package info held by the shadow package manager and creates the meta-data
        // bundle if it is absent; values are stored as strings, so "true" is a string too.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(name, value);
    }

    /**
     * Inits the SDK anew in this test's application and returns "success" or "code:msg".
     */
    public static String init(String appKey) {
        // State 0 comes first: at 1 asyncInit drops the call and at 2 it answers without initing
        // again, as InitTest shows.
        SdkInitializer.initState.setState(0);
        GATEWAY.reset();
        setMetaData("alibc.gateway", GATEWAY.url());
        setMetaData("alibc.appkey", appKey);
        // A one-slot array, because the anonymous callback can only write into an object
        // referenced by a final variable.
        final String[] result = new String[1];
        AlibcTradeSDK.asyncInit(app(), null, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = code + ":" + msg;
            }
        });
        // Fails after five seconds if neither callback fires.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Inits the SDK with the app key and starts a host activity.
     */
    public static Activity initHost() {
        assertEquals("success", init(APP_KEY));
        // setup() takes the activity through creation to a resumed, visible state.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void setInitState(int state) {
        SdkInitializer.initState.setState(state);
    }

    public static Intent awaitStartedActivity() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // returned once.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                // AssertionError is an Error, not an Exception, so a timeout passes through the
                // catch below unchanged; exceptions thrown by the condition become
                // AssertionErrors.
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                // Sleeps 5 ms between rounds so work on other threads can move on.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle after the condition holds runs tasks posted at the last moment; a
        // condition true on the first call still gets this single idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
