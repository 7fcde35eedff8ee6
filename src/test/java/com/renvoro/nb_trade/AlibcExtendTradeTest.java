/*
 * Exercises AlibcExtendTrade.getInteractiveTask against the stubbed gateway in TestSupport with
 * three cases: a success answer, a server error and a refused connection. Each case is recorded as
 * one string in results.
 */
package com.renvoro.nb_trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.renvoro.nb_trade.callback.AlibcRequestCallback;
import com.renvoro.nb_trade.core.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlibcExtendTradeTest {

    /**
     * A CopyOnWriteArrayList, so the callback can add from another thread while waitFor reads the
     * list from the test thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AlibcRequestCallback callback = new AlibcRequestCallback() {
        @Override
        public void onSuccess(List<JSONObject> tasks) {
            // For the stubbed answer below this gives "success:2:t1": two tasks, and the first has
            // id t1.
            results.add("success:" + tasks.size() + ":" + tasks.get(0).getString("taskId"));
        }

        @Override
        public void onFail(String code, String msg) {
            results.add("fail:" + code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        assertEquals("success", TestSupport.init(TestSupport.APP_KEY));
    }

    /**
     * Sends activityId a1 and blocks until the first result arrives.
     */
    private void getTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", "a1");
        AlibcExtendTrade.getInteractiveTask(params, callback);
        TestSupport.waitFor(() -> !results.isEmpty());
    }

    @Test
    public void aSuccessAnswerHandsOverTheModelList() {
        TestSupport.GATEWAY.succeed("getTask", "{\"model\":[{\"taskId\":\"t1\"},{\"taskId\":\"t2\"}]}");
        getTasks();

        assertEquals("[success:2:t1]", results.toString());
        // The last request the gateway saw must carry the caller's params unchanged under
        // "params".
        JSONObject request = TestSupport.GATEWAY.requests.get(TestSupport.GATEWAY.requests.size() - 1);
        assertEquals("a1", request.getJSONObject("params").getString("activityId"));
    }

    @Test
    public void aFailedAnswerReachesOnFailWithTheServersCode() {
        TestSupport.GATEWAY.fail("getTask", "TASK_LIMIT", "任务已满");
        getTasks();

        assertEquals("[fail:TASK_LIMIT:任务已满]", results.toString());
    }

    @Test
    public void aTransportErrorReachesOnFail() throws Exception {
        // Binding port 0 on loopback and then closing it leaves a port with nothing listening, so
        // the connect fails and the callback gets NETWORK_ERROR.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        // Points the gateway meta-data at that dead port.
        TestSupport.setMetaData("alibc.gateway", "http://127.0.0.1:" + closed.getLocalPort() + "/gateway");
        getTasks();

        assertTrue(results.toString(), results.get(0).startsWith("fail:NETWORK_ERROR:"));
    }
}
