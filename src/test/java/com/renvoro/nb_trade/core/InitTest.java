/*
 * Exercises AlibcTradeSDK.asyncInit and its state. TestSupport.init resets the state to 0, points
 * the SDK at the loopback gateway through meta-data, waits for the callback and returns "success"
 * or "code:msg". The assertions show state 2 after a successful init and 3 after a failed one,
 * while a call made at state 1 gets no answer. Side effects are read from shared places:
 * AlibcTradeCommon.ttid, the "pushWindow" listener in CommonListenerManager, the "bc_info"
 * preferences and Robolectric's captured log, searched by logged.
 */
package com.renvoro.nb_trade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.alibaba.alibcprotocol.CommonListenerManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.renvoro.nb_trade.callback.AlibcTradeInitCallback;
import com.renvoro.nb_trade.impl.AlibcCommonListenerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initSucceedsOnceRegistersPushWindowAndFeedsTheChannelIntoTheTtid() {
        // Set before init, which builds the ttid; setChannel("ab", "12") appears there as "12ab",
        // second argument first, the same string getChannel("12", "ab") gives.
        AlibcTradeSDK.setChannel("ab", "12");
        assertEquals("success", TestSupport.init(TestSupport.APP_KEY));

        assertEquals(2, AlibcTradeSDK.getInitState());
        assertEquals("2014_12ab_" + TestSupport.APP_KEY + "@baichuan_android_5.0.0.13", AlibcTradeCommon.ttid);
        assertTrue(CommonListenerManager.getListener("pushWindow") instanceof AlibcCommonListenerImpl);
        assertTrue(logged("AlibcProtocolUtils", "pre-launch: " + TestSupport.app().getPackageName()));

        // A second call is answered with onSuccess and does not init again.
        final List<String> answers = new ArrayList<>();
        // Calls asyncInit directly rather than through TestSupport.init, so the state stays 2 and
        // this call only answers.
        AlibcTradeSDK.asyncInit(TestSupport.app(), null, callback(answers));
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals("[success]", answers.toString());
    }

    @Test
    public void aCallWhileInitRunsIsDropped() {
        // Pretends an init is running; nothing in this test moves the state on.
        TestSupport.setInitState(1);
        List<String> answers = new ArrayList<>();
        AlibcTradeSDK.asyncInit(TestSupport.app(), null, callback(answers));
        // With a condition that holds at once, waitFor only idles the main looper once, so an
        // answer already posted to the main thread would show up in answers.
        TestSupport.waitFor(() -> true);
        assertTrue(answers.isEmpty());
        assertEquals(1, AlibcTradeSDK.getInitState());
    }

    @Test
    public void initWithoutAnAppKeyFailsAndUnregistersPushWindow() {
        assertEquals("success", TestSupport.init(TestSupport.APP_KEY));
        // The failed re-init after a success has to remove the listener that the first init
        // registered.
        String result = TestSupport.init("");
        // The answer is passed as the assertion message, so a wrong code shows the whole answer.
        assertTrue(result, result.startsWith("101:"));
        assertEquals(3, AlibcTradeSDK.getInitState());
        assertNull(CommonListenerManager.getListener("pushWindow"));
    }

    /**
     * Robolectric shadows only classes in instrumented packages, so RVProxy's package is added to
     * let EngineWithoutTools replace it for this test only.
     */
    @Test
    @Config(shadows = InitTest.EngineWithoutTools.class, instrumentedPackages = "com.alibaba.ariver.kernel.common")
    public void initFailsWhenTheEngineHasNoAnalyzerTools() {
        String result = TestSupport.init(TestSupport.APP_KEY);
        // An engine without tools fails init with code -1 and leaves the same failed state as a
        // missing app key.
        assertTrue(result, result.startsWith("-1:"));
        assertEquals(3, AlibcTradeSDK.getInitState());
    }

    /**
     * Makes RVProxy.get return null for every interface, so anything asked of the engine is
     * missing.
     */
    @Implements(RVProxy.class)
    public static class EngineWithoutTools {
        @Implementation
        protected static <T> T get(Class<T> proxyInterface) {
            return null;
        }
    }

    @Test
    public void analysisToolSavesTheInfoWithTopAuthPresent() {
        // The app is marked debuggable and the analysis tool switched on before init; init then
        // writes its findings into the "bc_info" preferences read below.
        TestSupport.app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TestSupport.setMetaData("alibc.analysisTool", "true");
        assertEquals("success", TestSupport.init(TestSupport.APP_KEY));

        android.content.SharedPreferences info = TestSupport.app().getSharedPreferences("bc_info", Context.MODE_PRIVATE);
        assertEquals("请迁移TOP NATIVE授权", info.getString("topAuthAbility", null));
        assertEquals(TestSupport.APP_KEY, info.getString("appkey", null));
        assertEquals("未登录", info.getString("isLogin", null));
    }

    @Test
    public void debugSwitchTurnsLoginAndApplinkDebugOnAndOff() {
        assertEquals("success", TestSupport.init(TestSupport.APP_KEY));
        // Only checks that the login and applink components each logged their switch.
        AlibcTradeBaseBiz.turnOnDebug();
        assertTrue(logged("AlibcLogin", "debug on"));
        assertTrue(logged("AlibcApplink", "debug on"));
        AlibcTradeBaseBiz.turnOffDebug();
        assertTrue(logged("AlibcLogin", "debug off"));
        assertTrue(logged("AlibcApplink", "debug off"));
    }

    /**
     * True when any entry under the tag starts with msg, so "pre-launch: " plus the package name
     * matches a longer line.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records answers in the same "success" or "code:msg" form that TestSupport.init returns.
     */
    private static AlibcTradeInitCallback callback(final List<String> answers) {
        return new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code + ":" + msg);
            }
        };
    }
}
