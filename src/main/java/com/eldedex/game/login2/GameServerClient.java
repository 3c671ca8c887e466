/*
 * Posts form-encoded parameters to a game server and always hands the caller a JSON object.
 * requestWithRetry builds the URL from baseUrl, the path and the session key, then calls postForm
 * up to twice. postFormWithTimeout sends the body built by encodeForm. A 200 answer goes to
 * parseResponse; any other status is wrapped with readErrorStream's text in a result=false object.
 */
package com.eldedex.game.login2;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.eldedex.game.utils.log.QGLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServerClient {
    /**
     * This value is prefixed verbatim to every path, so it must hold the scheme and host before
     * the first request. With the default "", the URL is malformed, both attempts return null, and
     * the caller gets the connection-failed object.
     */
    public static String baseUrl = "";

    /**
     * The holder class is initialized only on first access, so the instance is created lazily.
     */
    public static GameServerClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 发送Post请求
     */
    public JSONObject requestWithRetry(String path, Map<String, String> params) {
        int count = 0;
        int retry = 2;
        JSONObject response = null;
        // retry
        while (++count <= retry) {
            // Only the second attempt waits one second; an interrupt just ends the wait early.
            if (count > 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            String request = String.format("%s%s?productCode=%s", baseUrl, path, SessionManager.INSTANCE.getSessionKey());
            Log.d("GSConnectManager", QGLog.getDebugMod() ? request :
                    Base64.encodeToString(request.getBytes(), Base64.DEFAULT));
            response = GameServerClient.postForm(request, params);
            // Any non-null object ends the loop, including the object built for a non-200 status.
            // Only exceptions and empty or unparsable bodies lead to a retry.
            if (response != null) {
                break;
            }
        }
        // if request fail, return default error object
        if (response == null) {
            try {
                response = new JSONObject();
                response.put("result", false);
                response.put("error", "connection failed, please check network.");
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }
        }
        QGLog.d("GSConnectManager", "result = " + response.toString());
        // if error, print result
        try {
            // Only a result field that is present and false is logged as a warning; a failing
            // getBoolean is ignored.
            if (response.has("result") && !response.getBoolean("result")) {
                Log.w("GSConnectManager", "result = " + response.toString());
            }
        } catch (Exception e) {
        }
        return response;
    }

    private GameServerClient() {
    }

    private static JSONObject postForm(String url, Map<String, String> kv) {
        return postFormWithTimeout(url, kv, 20000);
    }

    private static JSONObject postFormWithTimeout(String url, Map<String, String> params, int timeout) {
        JSONObject uniResult = null;
        try {
            if (AppConfig.getInstance().debugEnabled) {
                DebugTools.dump();
            }
            URL u = new URL(url);
            HttpURLConnection conn = null;
            InputStream is = null;

            // Content-Length is taken from the byte array that is actually written, so it matches
            // the body.
            String param = encodeForm(params).toString();
            byte[] postData = param.getBytes();
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(postData);
            outStream.flush();
            outStream.close();
            int code = conn.getResponseCode();
            // Any status other than 200 becomes result=false with an error of the form "http 404 "
            // followed by the error body.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                uniResult = parseResponse(is);
            } else {
                Log.e("GSConnectManager", "http code " + code);
                String error = readErrorStream(conn);
                uniResult = new JSONObject();
                uniResult.put("result", false);
                uniResult.put("error", "http " + code + " " + error);
            }
        } catch (Exception e) {
            Log.e("GSConnectManager", "post Exception "
                    + e.getMessage());
            // Returning null here, rather than an error object, is what lets requestWithRetry try
            // again.
            return null;
        }
        return uniResult;
    }

    /**
     * Values are URL-encoded as UTF-8, but keys are appended as they are. Entries are joined with
     * "&" and the trailing one is removed, so a=1 and b="x y" give "a=1&b=x+y", in the map's
     * iteration order.
     */
    private static StringBuffer encodeForm(Map<String, String> params) {
        StringBuffer encodedData = new StringBuffer();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                encodedData.append(param.getKey()).append("=")
                        .append(URLEncoder.encode(param.getValue(), "utf-8"))
                        .append("&");
            }
            // With an empty map the buffer is empty, so deleting at index -1 throws. The exception
            // is logged and an empty body is sent.
            encodedData.deleteCharAt(encodedData.length() - 1);
        } catch (Exception e) {
            Log.e("GSConnectManager", "Exception " + e.getMessage());
        }
        return encodedData;
    }

    private static JSONObject parseResponse(InputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        JSONObject uniResult = null;
        int len = 0;
        byte[] buff = new byte[1024];
        try {
            // If a read fails, the bytes read so far are kept and still parsed.
            while ((len = inputStream.read(buff)) != -1) {
                buffer.write(buff, 0, len);
            }
        } catch (IOException e) {
            Log.e("GSConnectManager", "IOException " + e.getMessage());
        }

        String jsonString = new String(buffer.toByteArray());
        try {
            inputStream.close();
        } catch (IOException e) {
            Log.e("GSConnectManager", "IOException " + e.getMessage());
        }
        try {
            buffer.close();
        } catch (IOException e) {
            Log.e("GSConnectManager", "IOException " + e.getMessage());
        }

        // Both branches parse the text the same way; the second only adds a warning when the text
        // lacks "result". An empty body or a parse failure leaves the result null.
        if (!TextUtils.isEmpty(jsonString) && jsonString.contains("result")) {
            try {
                uniResult = new JSONObject(jsonString.trim());
            } catch (JSONException jsone) {
                Log.e("GSConnectManager", "JSONException " + jsone.getMessage());
            }
        } else if (!TextUtils.isEmpty(jsonString) && !jsonString.contains("result")) {
            Log.w("GSConnectManager", "result=" + jsonString);

            try {
                uniResult = new JSONObject(jsonString.trim());
            } catch (JSONException jsone) {
                Log.e("GSConnectManager", "JSONException " + jsone.getMessage());
            }
        }

        return uniResult;
    }

    private static class SingletonHolder {
        private static GameServerClient INSTANCE = new GameServerClient();
    }

    /**
     * Lines of the error body are joined without separators. An answer without a body gives "".
     */
    public static String readErrorStream(HttpURLConnection connection) {
        InputStream errorStream = connection.getErrorStream();
        if (errorStream == null) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached only when reading the error stream fails, so a caller can get null
        // instead of text.
        return null;
    }
}
