/*
 * Drives the SDK's start, role report, heartbeat and login parsing through the launched
 * MainActivity against a local GameServer, checking both what the game is told and what the server
 * receives. Each test builds a fresh SdkTestSupport, which clears the shared SessionManager
 * session. Most tests first call launch() to finish init, and login-dependent ones then call
 * loginGuest() so the server has a uid to file reports under. tearDown stops the heartbeat before
 * the server, so no timer outlives the test and no beat reaches the next test's server.
 */
package com.eldedex.game;

import static com.eldedex.game.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldedex.game.bean.QGUserData;
import com.eldedex.game.http.SDKHttpUtils;
import com.eldedex.game.http.bean.InitData;
import com.eldedex.game.login2.AccountStore;
import com.eldedex.game.login2.ApiCallback;
import com.eldedex.game.login2.ApiError;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.LocalToken;
import com.eldedex.game.login2.SessionManager;
import com.lanbevex.maiji.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The SDK's start, role reports and heartbeat, from the launched program against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    /**
     * SessionManager is a singleton, so this is the same session the SDK fills in during init and
     * login; the assertions read it directly.
     */
    private final SessionManager session = SessionManager.INSTANCE;
    private SdkTestSupport support;

    @Before
    public void setUp() {
        support = new SdkTestSupport();
    }

    @After
    public void tearDown() {
        // HeartBeatHelper is a singleton whose timer would otherwise keep running into the next
        // test.
        HeartBeatHelper.INSTANCE.stop();
        support.stop();
    }

    /** Posts through the SDK and waits for the answer; returns its data, or null on failure. */
    private String post(String path, Map<String, String> params) {
        // One-element arrays let the anonymous callback write results back, since captured locals
        // must be effectively final; answer stays null when onFailed runs.
        String[] answer = new String[1];
        boolean[] done = new boolean[1];
        SDKHttpUtils.INSTANCE.post(path, params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result.optString("data");
                done[0] = true;
            }

            @Override
            public void onFailed(ApiError error) {
                done[0] = true;
            }
        });
        // The SDK's answers come from another thread, so the main looper is spun until either
        // callback has set done.
        idleUntil(() -> done[0]);
        return answer[0];
    }

    private String loginGuest() {
        // Logs in as device "d1" and feeds the returned data to parseLoginData with login type 1,
        // as the guest path would, so the session holds a uid.
        assertTrue(session.parseLoginData(post("/v1/user/guestLogin", Map.of("deviceId", "d1")), 1));
        return session.getUserData().getUid();
    }

    @Test
    public void startInitialisesTheSdkAndTellsTheGame() {
        support.launch();
        assertEquals(List.of("true:init success"), support.initResults);
        // The callback the SDK holds must be one declared inside MainActivity, showing the game
        // registered its own callback rather than some default.
        assertEquals(MainActivity.class, support.gameCallback.getClass().getEnclosingClass());
        // Init makes exactly one request, and to the init endpoint only.
        assertEquals(List.of("/v1/sdk/init"), support.server.requestLog);
        assertTrue(session.isReady());
        assertEquals("YOUR_QUICKGAME_PRODUCT_CODE", session.getSessionKey());
        // The 16 login types are whatever the test server's default settings return in the init
        // answer.
        assertEquals(16, session.getInitData().getLoginTypes().size());
        assertTrue(InitData.Companion.getShowQooLogin());
        assertEquals("https://example.com/privacy", session.getAgreement().getPrivacy());
    }

    @Test
    public void unknownProductCodeFailsInitWithTheServerMessage() {
        // With no product codes known to the server, the SDK's own code is rejected and the
        // server's error text reaches the game as the message.
        support.server.settings.productCodes.clear();
        support.launch();
        assertEquals(List.of("false:unknown product"), support.initResults);
        assertFalse(session.isReady());
    }

    @Test
    public void createRoleReportsTheRoleToTheServer() {
        MainActivity main = support.launch();
        String uid = loginGuest();
        // The game's JSON names zoneId, zoneName and vip; the report assertions below expect them
        // sent as serverId, serverName and vipLevel.
        main.CreateRole("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"zoneId\":\"s1\",\"zoneName\":\"One\",\"vip\":\"2\"}");
        // The report is posted asynchronously, so wait until the server has filed one under this
        // uid.
        idleUntil(() -> !support.server.roleReports(uid).isEmpty());
        Map<String, String> report = support.server.roleReports(uid).get(0);
        assertEquals(List.of("r1", "Hero", "3", "s1", "One", "2"), List.of(report.get("roleId"), report.get("roleName"),
                report.get("roleLevel"), report.get("serverId"), report.get("serverName"), report.get("vipLevel")));
        assertEquals("r1", session.getRoleInfo().getRoleId());
    }

    @Test
    public void heartbeatBeatsOncePerMinuteWhileInFrontUntilStopped() {
        MainActivity main = support.launch();
        String uid = loginGuest();
        // Started twice on purpose: the counts below only hold if the second start adds no extra
        // timer.
        HeartBeatHelper.INSTANCE.start();
        HeartBeatHelper.INSTANCE.start();
        // Advancing 60 s of main-looper time fires one beat; the HTTP round trip is then awaited
        // on the real clock.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idleUntil(() -> support.server.heartbeats(uid) == 1);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idleUntil(() -> support.server.heartbeats(uid) == 2);
        // Paused for a full minute: no beat is expected, so after resuming and another minute the
        // count is 3, not 4.
        QuickGameManager.getInstance().onPause(main);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        QuickGameManager.getInstance().onResume(main);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idleUntil(() -> support.server.heartbeats(uid) == 3);
        HeartBeatHelper.INSTANCE.stop();
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        // A plain round trip through the SDK's HTTP path gives any beat still queued after stop a
        // chance to reach the server before counting.
        post("/v1/sdk/agreement", Map.of());
        assertEquals(3, support.server.heartbeats(uid));
    }

    @Test
    public void loginDataRules() {
        support.launch();
        assertNull(session.toQGUserData());
        // tipsId arrives as a string and is read back as the long 12; isGuest is given as the
        // number 1.
        assertTrue(session.parseLoginData("{\"authToken\":\"t1\",\"tipsId\":\"12\",\"userData\":{\"uid\":\"7\",\"username\":\"Guest7\",\"isGuest\":1,\"openType\":\"0\"}}", 1));
        assertEquals(12L, session.getTipsId());
        QGUserData user = session.toQGUserData();
        assertEquals(List.of("7", "Guest7", "1"), List.of(user.getUid(), user.getUserName(), user.getOpenType()));
        assertTrue(user.isGuest());
        LocalToken saved = AccountStore.getInstance().getLocalToken();
        assertEquals(List.of("Guest7", "t1"), List.of(saved.firstAccount(), saved.getTokenText()));
        // The saved token records the login type passed in, not one from the JSON.
        assertEquals(1, saved.getLoginType());
        // Example: openType "" with login type 13 reads back as "13", and a missing tipsId reads
        // as 0.
        session.parseLoginData("{\"authToken\":\"t2\",\"userData\":{\"uid\":\"8\",\"username\":\"a@b.c\",\"isGuest\":false,\"openType\":\"\"}}", 13);
        assertEquals(0L, session.getTipsId());
        assertEquals("13", session.toQGUserData().getOpenType());
        // The newer account is listed first, ahead of the earlier guest.
        assertEquals(List.of("a@b.c", "Guest7"), AccountStore.getInstance().getLocalToken().getAccounts());
        // With no username or isGuest at all, parsing still completes and openType "6" is kept.
        session.parseLoginData("{\"authToken\":\"t3\",\"userData\":{\"uid\":\"9\",\"openType\":\"6\"}}", 6);
        assertEquals("6", session.toQGUserData().getOpenType());
    }
}
