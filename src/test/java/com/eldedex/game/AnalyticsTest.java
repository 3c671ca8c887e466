/*
 * Robolectric tests start MainActivity through SdkTestSupport with System.out captured. They check
 * the console lines printed by the service wrappers, the pushes recorded by the Firebase callback
 * installed in setUp, and the test server's request log. setUp redirects output and installs that
 * callback before each test. tearDown restores System.out, replays the captured text and stops the
 * support if one was started. printed() empties the buffer, so each check sees only the lines
 * since the previous call.
 */
package com.eldedex.game;

import static com.eldedex.game.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.eldedex.game.firebase.HWFirebaseCallback;
import com.eldedex.game.firebase.HWFirebaseMessagingService;
import com.eldedex.game.firebase.NotificationRequestActivity;
import com.eldedex.game.http.SDKHttpUtils;
import com.eldedex.game.login2.ApiCallback;
import com.eldedex.game.login2.ApiError;
import com.eldedex.game.login2.GooglePlayReviewHelper;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.SessionManager;
import com.google.firebase.messaging.RemoteMessage;
import com.lanbevex.maiji.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Events, analytics facades, push, customer support and in-app review, from the started program. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * All console output during a test is collected here.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real stream is kept so tearDown can restore it and replay the capture.
     */
    private final PrintStream console = System.out;
    /** What the game's push callback received. */
    private final List<String> pushes = new ArrayList<>();
    /**
     * This stays null in tests that never start the program, which is why tearDown checks it.
     */
    private SdkTestSupport support;

    @Before
    public void setUp() {
        // Autoflush is on, so each printed line reaches the buffer before the next check reads it.
        System.setOut(new PrintStream(out, true));
        SdkCallbackHolder.INSTANCE.setFirebaseCallback(new HWFirebaseCallback() {
            @Override
            public void onMessageReceived(RemoteMessage message) {
                pushes.add("message " + message.getData());
            }

            @Override
            public void onNewToken(String token) {
                pushes.add("new " + token);
            }

            @Override
            public void onGetToken(boolean success, String token) {
                // Only whether a token exists is recorded, so the expected entry does not depend
                // on the token's value.
                pushes.add("get " + success + " " + (token != null));
            }
        });
    }

    @After
    public void tearDown() {
        System.setOut(console);
        // The captured lines are written to the real console so they still appear in the test
        // output.
        console.print(out);
        if (support != null) support.stop();
    }

    /** The stand-ins' lines printed since the last call. */
    private String printed() {
        String s = out.toString();
        // Resetting the buffer means the next call returns only newer lines.
        out.reset();
        return s;
    }

    private MainActivity start() {
        support = new SdkTestSupport();
        MainActivity main = support.launch();
        // Posted main-thread work runs now, so startup results are in place before any check.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private String loginGuest() {
        // A one-element array lets the anonymous callback hand its result out.
        JSONObject[] answer = {null};
        SDKHttpUtils.INSTANCE.post("/v1/user/guestLogin", Map.of("deviceId", "analytics-device"), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(ApiError error) {
                // Any failure of the guest login fails the test at once.
                throw new AssertionError(error.toString());
            }
        });
        // The loop waits until the server's answer has reached the callback.
        idleUntil(() -> answer[0] != null);
        // The data is parsed with login type 1 (guest), and the uid read after it is what the
        // login checks expect.
        assertTrue(SessionManager.INSTANCE.parseLoginData(answer[0].optString("data"), 1));
        return SessionManager.INSTANCE.getUserData().getUid();
    }

    @Test
    public void startStartsEachServiceAndTheirCallsArrive() {
        List<Map<String, Object>> conversions = new ArrayList<>();
        // The listener is set before start(), because the check below expects a conversion to
        // arrive during startup.
        AppsFlyerManager.setConversionListener(new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                conversions.add(data);
            }

            @Override
            public void onConversionDataFail(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        });
        start();
        String started = printed();
        // Each service's startup line must appear in the output, and a failed check names the
        // missing line.
        for (String line : new String[]{"[StandIn DataTower] init appId=standin-datatower-app",
                "[StandIn AppsFlyer] start", "[StandIn TikTok] init appId=com.hyfoursc.qk ttAppId=0000000001",
                "[StandIn ThinkingData] init appId=standin-thinkingdata-app", "[StandIn Singular] init key=standin-singular-key",
                "[StandIn Helpshift] install appId=standin-helpshift-app", "[StandIn TopOn] init appId=standin-topon-app",
                "[StandIn MobileAds] initialize", "[StandIn AudienceNetwork] initialize", "[StandIn Tapjoy] connect key=standin-tapjoy-key"}) {
            assertTrue(line, started.contains(line));
        }
        // Startup delivers exactly one conversion to the listener.
        assertEquals(1, conversions.size());
        // Startup makes one token request, which succeeds with a token present.
        assertEquals(List.of("get true true"), pushes);
        // The notification request screen is built from the intent the support recorded and must
        // ask for permission with code 2403.
        Activity ask = Robolectric.buildActivity(NotificationRequestActivity.class, support.permissionScreen).setup().get();
        assertEquals(2403, shadowOf(ask).getLastRequestedPermission().requestCode);

        DataTowerManager.track("facade_call");
        assertTrue(printed().contains("[StandIn DataTower] track facade_call"));
        // The timer runs for 100 ms, pauses for 1000 ms, then runs 100 ms more, so a total of
        // 200ms shows the paused time is left out.
        DataTowerManager.trackTimerStart("stage");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DataTowerManager.trackTimerPause("stage");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        DataTowerManager.trackTimerResume("stage");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DataTowerManager.trackTimerEnd("stage");
        assertTrue(printed().contains("[StandIn DataTower] timer stage 200ms"));
        String uid = loginGuest();
        String login = printed();
        // A login hands the uid to the support, attribution and analytics services.
        assertTrue(login, login.contains("[StandIn Helpshift] login {") && login.contains("userId=" + uid));
        assertTrue(login.contains("[StandIn TikTok] identify " + uid));
        assertTrue(login.contains("[StandIn DataTower] accountId " + uid));
        // A session logout also logs the user out of the support service.
        SessionManager.INSTANCE.logout();
        assertTrue(printed().contains("[StandIn Helpshift] logout"));
    }

    @Test
    public void levelFiveLogsItsMilestoneButZeroFiveDoesNot() {
        MainActivity main = start();
        printed();
        // Level "5" logs Level_Up, the LV5 milestone and the AppsFlyer level event. Level "05"
        // below logs only Level_Up with lv=05, so the milestone check compares the text as sent.
        main.UpdateLevel("{\"level\":\"5\",\"fighting\":\"10\"}");
        String five = printed();
        assertTrue(five.contains("[StandIn FirebaseAnalytics] event Level_Up { lv=5 }"));
        assertTrue(five.contains("[StandIn FirebaseAnalytics] event LV5 { lv=5 }"));
        assertTrue(five.contains("[StandIn AppsFlyer] event af_level_achieved"));
        main.UpdateLevel("{\"level\":\"05\",\"fighting\":\"10\"}");
        String zeroFive = printed();
        assertTrue(zeroFive.contains("[StandIn FirebaseAnalytics] event Level_Up { lv=05 }"));
        assertFalse(zeroFive.contains("event LV"));
        // Both role reports answered before the server stops, so neither is retried elsewhere.
        idleUntil(() -> support.server.requestLog.stream().filter("/v1/auth/roleReport"::equals).count() == 2);
        synchronized (support.server) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void beatPointsGoWhereTheirBranchSends() {
        MainActivity main = start();
        printed();
        // A tutorial completion goes to all three services, with DataTower and Firebase using
        // their own event names.
        main.BeatPointReport("af_tutorial_completion");
        String tutorial = printed();
        assertTrue(tutorial.contains("[StandIn AppsFlyer] event af_tutorial_completion"));
        assertTrue(tutorial.contains("[StandIn DataTower] track complete_tutorial"));
        assertTrue(tutorial.contains("[StandIn FirebaseAnalytics] event complete_registration"));
        // The key join_gulid reaches only Firebase, as Join_Group.
        main.BeatPointReport("join_gulid");
        String guild = printed();
        assertTrue(guild.contains("[StandIn FirebaseAnalytics] event Join_Group"));
        assertFalse(guild.contains("AppsFlyer") || guild.contains("DataTower"));
        // look_ads produces no service output at all.
        main.BeatPointReport("look_ads");
        assertFalse(printed().contains("[StandIn"));
        // An unlisted key such as boss_defeated goes to DataTower and AppsFlyer under its own name
        // and not to Firebase.
        main.BeatPointReport("boss_defeated");
        String other = printed();
        assertTrue(other.contains("[StandIn DataTower] track boss_defeated"));
        assertTrue(other.contains("[StandIn AppsFlyer] event boss_defeated"));
        assertFalse(other.contains("FirebaseAnalytics"));
    }

    @Test
    public void helpshiftPushGoesToSupportAnyOtherToTheGame() {
        start();
        pushes.clear();
        printed();
        // The service is built directly, so messages can be handed to it without a real push.
        HWFirebaseMessagingService service = Robolectric.buildService(HWFirebaseMessagingService.class).create().get();
        // A message whose origin is helpshift goes to support and never reaches the game's
        // callback.
        service.onMessageReceived(new RemoteMessage(Map.of("origin", "helpshift", "issue", "7"), "Support", "New reply"));
        assertTrue(printed().contains("[StandIn Helpshift] push {"));
        assertEquals(List.of(), pushes);
        // Any other origin reaches the game's callback, which records the data map.
        service.onMessageReceived(new RemoteMessage(Map.of("origin", "game"), "Event", "Starts now"));
        assertEquals(List.of("message {origin=game}"), pushes);
        assertFalse(printed().contains("[StandIn Helpshift] push"));
    }

    @Test
    public void newTokenReachesTheGameAndSupport() {
        start();
        pushes.clear();
        // A new token reaches both the game's callback and the support service.
        Robolectric.buildService(HWFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");
        assertEquals(List.of("new fcm-token-2"), pushes);
        assertTrue(printed().contains("[StandIn Helpshift] pushToken fcm-token-2"));
    }

    @Test
    public void reviewEndsOnceWhenTheFlowFails() {
        // A plain activity is enough here, and no program is started, so support stays null.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = {0};
        // This system property makes the review flow fail, and the finally block clears it so
        // other tests are not affected.
        System.setProperty("standin.review.fail", "true");
        try {
            GooglePlayReviewHelper.INSTANCE.requestReview(activity, () -> finished[0]++);
            ShadowLooper.idleMainLooper();
        } finally {
            System.clearProperty("standin.review.fail");
        }
        // The completion callback runs exactly once even though the flow failed.
        assertEquals(1, finished[0]);
    }
}
