/*
 * Runs a local HttpServer whose answer depends only on the request path, points
 * GameServerClient.baseUrl at it, and checks how the transport turns each answer into a JSON
 * envelope and how often it retries. hits counts requests and is read and reset after each case.
 * SDKHttpUtils is checked through its callbacks. The last test parses InitData and LoginData with
 * Gson, using flags and numbers written as strings, numbers and booleans.
 */
package com.eldedex.game;

import static com.eldedex.game.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.eldedex.game.http.SDKHttpUtils;
import com.eldedex.game.http.bean.InitData;
import com.eldedex.game.http.bean.LoginData;
import com.eldedex.game.login2.ApiCallback;
import com.eldedex.game.login2.ApiError;
import com.eldedex.game.login2.GameServerClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The transport's envelope and retry rules, the callbacks' error mapping, and the beans' parsing. */
@RunWith(RobolectricTestRunner.class)
public class SdkHttpTest {
    /**
     * Error text the transport reports when it gets no readable answer.
     */
    private static final String FAILED = "connection failed, please check network.";
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for baseUrl.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            hits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/503")) {
                // A length of -1 sends no body, so the 503 error text ends right after the status.
                ex.sendResponseHeaders(503, -1);
                ex.close();
                return;
            }
            String body = switch (path) {
                case "/500" -> "boom";
                case "/bad" -> "not json";
                case "/ok" -> "{\"result\":true,\"data\":{\"x\":1}}";
                case "/nocode" -> "{\"result\":false,\"error\":\"no code\"}";
                // Any other path answers 200 with a refusal carrying code 20002 and a message.
                default -> "{\"result\":false,\"code\":20002,\"error\":\"wrong password\"}";
            };
            byte[] bytes = body.getBytes();
            ex.sendResponseHeaders(path.equals("/500") ? 500 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        // baseUrl is static, so every client request in this class goes to the local server.
        GameServerClient.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void serverClientRetriesOnlyUnreadableAnswers() throws Exception {
        GameServerClient client = GameServerClient.getInstance();
        // An HTTP error status comes back at once, with status and body in error, after a single
        // request.
        assertEquals("http 500 boom", client.requestWithRetry("/500", Map.of("a", "b")).getString("error"));
        assertEquals(1, hits.getAndSet(0));
        assertEquals("http 503 ", client.requestWithRetry("/503", Map.of()).getString("error"));
        assertEquals(1, hits.getAndSet(0));
        // A body that is not JSON is retried once, making two hits, and then reported as FAILED
        // with result false.
        JSONObject bad = client.requestWithRetry("/bad", Map.of());
        assertFalse(bad.getBoolean("result"));
        assertEquals(FAILED, bad.getString("error"));
        assertEquals(2, hits.getAndSet(0));
        // A readable refusal is returned as it is after one request.
        assertEquals(20002, client.requestWithRetry("/fail", Map.of()).getInt("code"));
        assertEquals(1, hits.getAndSet(0));
        // With the server stopped the connection fails, and the same FAILED text comes back.
        http.stop(0);
        assertEquals(FAILED, client.requestWithRetry("/ok", Map.of()).getString("error"));
    }

    @Test
    public void httpUtilsMapsTheEnvelopeToTheCallbacksOnTheMainThread() {
        List<String> seen = new ArrayList<>();
        // The list is asserted in the order the posts were sent.
        for (String path : List.of("/ok", "/fail", "/nocode", "/500")) {
            SDKHttpUtils.INSTANCE.post(path, Map.of("n", 1), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Success is delivered on the main thread.
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    seen.add("ok " + result.optJSONObject("data").optInt("x"));
                }

                @Override
                public void onFailed(ApiError error) {
                    seen.add(error.getCode() + " " + error.getMessage());
                }
            });
        }
        idleUntil(() -> seen.size() == 4);
        // A refusal keeps its code, one without a code gets -1, and an HTTP error becomes -1 with
        // its status and body as the message.
        assertEquals(List.of("ok 1", "20002 wrong password", "-1 no code", "-1 http 500 boom"), seen);
    }

    @Test
    public void initDataReadsFlagsAndNumbersInEveryForm() {
        // Flags arrive as "true", 1, "1", true, 2 and "yes"; only the first four read as true, and
        // trashTime "7" reads as 7.
        InitData data = new Gson().fromJson("{\"version\":{\"versionName\":\"2.0\",\"isForceUpdate\":\"true\"},"
                + "\"showDiscount\":1,\"loginTypes\":[\"13\",\"1\",\"27\"],\"productConfig\":{\"comoBanner\":\"1\","
                + "\"czPtb\":true,\"guestShowBind\":2,\"useServiceCenter\":\"yes\",\"trashTime\":\"7\","
                + "\"regInvite\":{\"isOpen\":\"1\"}}}", InitData.class);
        assertTrue(data.getVersion().isForceUpdate());
        assertTrue(data.getShowDiscount());
        assertEquals(List.of(true, true, false, false), List.of(data.getProductConfig().getComoBanner(),
                data.getProductConfig().getCzPtb(), data.getProductConfig().getGuestShowBind(), data.getProductConfig().getUseServiceCenter()));
        assertEquals(7, data.getProductConfig().getTrashTime());
        // applyLoginFlags sets the static login flags from loginTypes; here all those read through
        // Companion are true except ShowFBLogin.
        data.applyLoginFlags();
        assertEquals(List.of(true, true, true, false, true), List.of(InitData.Companion.getShowEmailLogin(),
                InitData.Companion.getShowGuestLogin(), InitData.Companion.getShowTiktok(), InitData.Companion.getShowFBLogin(),
                InitData.Companion.getShowCDKeyLogin()));
        // tipsId reads as a Long whether it is sent as a string or a number.
        assertEquals(Long.valueOf(12), new Gson().fromJson("{\"tipsId\":\"12\"}", LoginData.class).getTipsId());
        assertEquals(Long.valueOf(5), new Gson().fromJson("{\"tipsId\":5}", LoginData.class).getTipsId());
    }
}
