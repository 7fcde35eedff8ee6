package com.alibaba.baichuan.trade.common.mtop;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the trade SDK's server gateway: one small HTTP client that every server call of
 * the stand-ins goes through. It posts {"api": name, "params": {...}} as JSON to the URL in the
 * host's meta-data "alibc.gateway" and reads a reply of the form
 * {"success": true|false, "errorCode": "...", "errorMsg": "...", "data": {...}}.
 * A successful reply goes to onSuccess; a failed one, or a transport failure, to onError.
 * The call blocks: callers run it off the UI thread.
 */
public class GatewayClient {

    public static void request(String api, Map<String, Object> params, NetworkRequestListener listener) {
        NetworkResponse response = new NetworkResponse();
        String gateway = AlibcTradeCommon.getMetaData("alibc.gateway");
        if (TextUtils.isEmpty(gateway)) {
            response.errorCode = "NO_GATEWAY";
            response.errorMsg = "meta-data alibc.gateway is not set";
            listener.onError(0, response);
            return;
        }
        JSONObject reply;
        try {
            JSONObject body = new JSONObject();
            body.put("api", api);
            body.put("params", params);
            HttpURLConnection connection = (HttpURLConnection) new URL(gateway).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                response.errorCode = String.valueOf(status);
                response.errorMsg = "HTTP " + status;
                listener.onError(0, response);
                return;
            }
            reply = JSONObject.parseObject(readAll(connection.getInputStream()));
        } catch (Exception e) {
            response.errorCode = "NETWORK_ERROR";
            response.errorMsg = String.valueOf(e.getMessage());
            listener.onError(0, response);
            return;
        }
        response.isSuccess = reply.getBooleanValue("success");
        response.errorCode = reply.getString("errorCode");
        response.errorMsg = reply.getString("errorMsg");
        response.data = reply.getJSONObject("data");
        response.jsonData = response.data == null ? null : response.data.toJSONString();
        if (response.isSuccess) {
            listener.onSuccess(0, response);
        } else {
            listener.onError(0, response);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
