/*
 * Runs an HTTP server on a free loopback port that the SDK under test uses as its gateway. Tests
 * script answers per api name with succeed or fail. Each POSTed JSON body is recorded in requests
 * and answered from replies by its "api" field, or with a 404 when nothing is scripted. The
 * handlers run on the server's own thread, so replies and requests are concurrent collections
 * shared between the tests and that thread. TestSupport.init calls reset before each init.
 */
package com.renvoro.nb_trade.core;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * A loopback HTTP server: the gateway answers each api with the data a test gives it, and /img
 * serves a red 200x100 PNG.
 */
public class TestGateway {

    /**
     * The default suiteConfig data, with one h5 detail page and one miniapp card page; its quotes
     * are already escaped because succeed inserts data verbatim.
     */
    public static final String CONFIG = "{\"misc\":{\"st\":1,\"guideAccount\":\"50\",\"componentDegrade\":\"false\"},"
            + "\"page\":{\"misc\":{\"version\":\"1\"},\"pages\":["
            + "{\"suiteCode\":\"bc.suite.basic\",\"pageCode\":\"bc.template.detail\",\"url\":\"https://h5.example.com/detail.html\",\"pageType\":\"h5\",\"bizType\":\"detail\"},"
            + "{\"suiteCode\":\"bc.suite.card\",\"pageCode\":\"bc.card.single\",\"url\":\"https://h5.example.com/card.html?_ariver_appid=100\",\"pageType\":\"miniapp\",\"bizType\":\"url\"}]}}";

    private final HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    TestGateway() {
        try {
            // Port 0 lets the system pick a free port, which url and imageUrl read back; a backlog
            // of 0 means the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 100; y++) {
                    image.setRGB(x, y, 0xFF0000);
                }
            }
            // The picture is encoded to PNG once, and every /img request gets these same bytes.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            final byte[] pngBytes = png.toByteArray();
            server.createContext("/img", exchange -> send(exchange, pngBytes));
            server.createContext("/gateway", this::answer);
            // No executor is set, so exchanges are handled one at a time on the thread that start
            // creates.
            server.start();
        } catch (IOException e) {
            // In TestSupport's static GATEWAY field this makes the class fail to initialize.
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway";
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img";
    }

    /**
     * Forgets the requests and the answers, but for the default route config.
     */
    public void reset() {
        requests.clear();
        replies.clear();
        // The suiteConfig answer is put back right after clearing, so the SDK's config request is
        // still answered after a reset.
        succeed("suiteConfig", CONFIG);
    }

    public void succeed(String api, String data) {
        // data becomes the "data" value verbatim, so it must be valid JSON; succeed("topAuth",
        // "{...}") stores {"success":true,"errorCode":"SUCCESS","data":{...}}.
        replies.put(api, "{\"success\":true,\"errorCode\":\"SUCCESS\",\"data\":" + data + "}");
    }

    public void fail(String api, String code, String msg) {
        // code and msg are placed inside JSON quotes without escaping, so they must not contain
        // quotes or backslashes.
        replies.put(api, "{\"success\":false,\"errorCode\":\"" + code + "\",\"errorMsg\":\"" + msg + "\"}");
    }

    public boolean received(String api) {
        for (JSONObject request : requests) {
            // Matches the api name exactly and also counts requests that got a 404, since answer
            // records a request before looking up its reply.
            if (api.equals(request.getString("api"))) {
                return true;
            }
        }
        return false;
    }

    private void answer(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Reads the whole body in 4 KB chunks until end of stream, then parses it as UTF-8 JSON.
        for (int n; (n = in.read(chunk)) != -1; ) {
            body.write(chunk, 0, n);
        }
        JSONObject request = JSONObject.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        requests.add(request);
        String reply = replies.get(request.getString("api"));
        if (reply == null) {
            // A length of -1 tells HttpExchange that there is no body, so the client sees a bare
            // 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        // The exact length is announced first; closing the body stream then completes the
        // exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
