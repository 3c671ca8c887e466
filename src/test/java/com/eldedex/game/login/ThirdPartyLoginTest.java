/*
 * Robolectric tests that log in through each third-party provider button, through the stand-alone
 * Google and Facebook screens, and through the bind check. For each provider, a system property
 * names the account its sign-in returns, and an absent property means cancel. tap() sets that
 * property, clears the queue of started activities, clicks the button and lets
 * SdkTestSupport.answerFor answer the activity that was started. Results are read from Unity's
 * ON_LOGIN data, the server's request log and the shown toasts. tearDown clears every provider
 * property, because system properties are JVM-wide.
 */
package com.eldedex.game.login;

import static com.eldedex.game.login.LoginTest.onLogin;
import static com.eldedex.game.SdkTestSupport.open;
import static com.eldedex.game.login.LoginTest.unity;
import static com.eldedex.game.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.eldedex.game.R;
import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.activity.CheckThirdLoginBindActivity;
import com.eldedex.game.activity.FacebookLoginActivity;
import com.eldedex.game.activity.GoogleLoginActivity;
import com.eldedex.game.listener.CheckThirdLoginListener;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.WaitingDialog;
import com.lanbevex.maiji.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Third-party logins, the stand-alone Google/Facebook screens and the bind check, each provider's stand-in signing in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * PROVIDERS, TYPES and BUTTONS are parallel arrays of 14 entries. Index 10, for example, is
     * "kakao" with logintype "31" and button ib_kakao, and index 0 is "google" with "8".
     */
    private static final String[] PROVIDERS = {"google", "facebook", "naver", "twitter", "line", "vk", "apple",
            "tiktok", "telegram", "epic", "kakao", "qoo", "taptap", "playgames"};
    private static final String[] TYPES = {"8", "6", "9", "10", "11", "14", "16", "27", "32", "33", "31", "24", "21", "17"};
    private static final int[] BUTTONS = {R.id.ib_google, R.id.ib_facebook, R.id.ib_naver, R.id.ib_twitter, R.id.ib_line,
            R.id.ib_vk, R.id.ib_apple, R.id.ib_tiktok, R.id.ib_telegram, R.id.ib_epic, R.id.ib_kakao, R.id.ib_qoo,
            R.id.ib_taptap, R.id.ib_playgame};
    private SdkTestSupport support;
    private MainActivity main;

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
        support = new SdkTestSupport();
        main = support.launch();
    }

    @After
    public void tearDown() {
        HeartBeatHelper.INSTANCE.stop();
        // Clears every provider's property so an account set in one test cannot sign in during the
        // next.
        for (String p : PROVIDERS) System.clearProperty("standin." + p + ".account");
        support.stop();
    }

    private static void account(String provider, String name) {
        // System.setProperty throws on a null value, so null is mapped to clearing the property.
        if (name == null) System.clearProperty("standin." + provider + ".account");
        else System.setProperty("standin." + provider + ".account", name);
    }

    private HWLoginActivity loginScreen() {
        AgreementPrefs.INSTANCE.saveAgreed(main);
        main.Login();
        return open(HWLoginActivity.class);
    }

    /** Taps provider i's button with its stand-in signing in the named account (null: cancel) and answers what it started. */
    private static void tap(HWLoginActivity host, int i, String name) {
        account(PROVIDERS[i], name);
        // Emptying the started-activity queue makes answerFor see only what this tap starts.
        shadowOf(host).clearNextStartedActivities();
        host.findViewById(BUTTONS[i]).performClick();
        SdkTestSupport.answerFor(host);
    }

    /** Logs in with provider i as the named account on a new login screen; returns the game's uid. */
    private String logIn(int i, String name) throws Exception {
        HWLoginActivity host = loginScreen();
        tap(host, i, name);
        String uid = onLogin().getString("uid");
        assertTrue(host.isFinishing());
        // Logging out after each login starts every call from a signed-out game.
        main.LoginOut();
        return uid;
    }

    @Test
    public void eachProviderButtonLogsInWithItsOpenTypeAndCancelStaysOnTheScreen() throws Exception {
        HWLoginActivity host = loginScreen();
        // All 14 cancels happen on the same screen, which must stay open afterwards.
        for (int i = 0; i < PROVIDERS.length; i++) tap(host, i, null);
        // Qoo and Play Games tell their cancel as an error, which the screen shows.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The first shown toast carries the text "cancel".
        assertEquals("cancel", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0).getView().findViewById(android.R.id.message)).getText().toString());
        assertFalse(host.isFinishing());
        assertFalse(WaitingDialog.INSTANCE.isShowing(host));
        // A cancelled sign-in never reaches the server's third-party login.
        assertFalse(support.server.requestLog.contains("/v1/user/thirdLogin"));
        host.findViewById(R.id.ib_exit).performClick();

        Set<String> uids = new HashSet<>();
        for (int i = 0; i < PROVIDERS.length; i++) {
            // The same account name "pat" is used for every provider, yet every index must produce
            // its own logintype and a distinct uid, 14 in all.
            tap(loginScreen(), i, "pat");
            JSONObject data = onLogin();
            assertEquals(PROVIDERS[i], TYPES[i], data.getString("logintype"));
            uids.add(data.getString("uid"));
            main.LoginOut();
        }
        assertEquals(PROVIDERS.length, uids.size());
    }

    @Test
    public void aProviderAccountSignsIntoTheAccountItMadeFirst() throws Exception {
        // Index 0 is Google and index 10 is Kakao. Signing in again with the same name returns the
        // uid created first, and a new name on the same provider creates another uid.
        String google = logIn(0, "ann"), kakao = logIn(10, "ann");
        assertEquals(google, logIn(0, "ann"));
        assertEquals(kakao, logIn(10, "ann"));
        assertNotEquals(google, logIn(0, "bob"));
        assertNotEquals(kakao, logIn(10, "bob"));
    }

    @Test
    public void googleAndFacebookScreensSignInOrUseTheSavedToken() throws Exception {
        account("google", "ann");
        GoogleLoginActivity.Companion.start(main);
        // The first start has no saved token, so it signs in through the provider and logs in with
        // logintype "8".
        SdkTestSupport.answerFor(open(GoogleLoginActivity.class));
        JSONObject data = onLogin();
        assertEquals("8", data.getString("logintype"));
        String uid = data.getString("uid");
        // The saved token logs in again with no sign-in screen.
        shadowOf(main).clearNextStartedActivities();
        GoogleLoginActivity.Companion.start(main);
        assertNull(shadowOf(open(GoogleLoginActivity.class)).getNextStartedActivity());
        assertEquals(uid, onLogin().getString("uid"));
        assertTrue(support.server.requestLog.contains("/v1/user/autoLogin"));

        // A cancelled Facebook sign-in opens the login screen; a signed-in one logs in.
        main.LoginOut();
        // No Facebook account is set yet, so this sign-in cancels and opens the login screen with
        // autologin false. Once the account is set, the next start logs in with logintype "6".
        FacebookLoginActivity.Companion.start(main);
        SdkTestSupport.answerFor(open(FacebookLoginActivity.class));
        assertFalse(open(HWLoginActivity.class).getIntent().getBooleanExtra("autologin", true));
        account("facebook", "ann");
        FacebookLoginActivity.Companion.start(main);
        SdkTestSupport.answerFor(open(FacebookLoginActivity.class));
        assertEquals("6", onLogin().getString("logintype"));

        // With no login view the game hears the cancel itself (state 2).
        main.LoginOut();
        Application app = RuntimeEnvironment.getApplication();
        // Sets the noLoginView flag in the application's metadata through the package manager
        // shadow, before the third start reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("noLoginView", true);
        account("google", null);
        GoogleLoginActivity.Companion.start(main);
        SdkTestSupport.answerFor(open(GoogleLoginActivity.class));
        // The last login state recorded is 2. The next started activity is not the login screen,
        // and no ON_LOGIN is sent.
        assertEquals(Integer.valueOf(2), support.loginStates.get(support.loginStates.size() - 1));
        assertNotEquals(HWLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unity("ON_LOGIN").isEmpty());
    }

    @Test
    public void bindCheckTellsTheGameWhetherTheProviderAccountIsTheBoundOne() throws Exception {
        // The account logged in here, Google as "ann", is the one every later check compares
        // against.
        tap(loginScreen(), 0, "ann");
        onLogin();
        List<String> got = new ArrayList<>();
        // The listener records each callback in order, so the final assertion checks both the
        // outcomes and their sequence.
        SdkCallbackHolder.INSTANCE.setCheckThirdLoginListener(new CheckThirdLoginListener() {
            @Override
            public void onSameAccount() {
                got.add("same");
            }

            @Override
            public void onAnotherAccount() {
                got.add("another");
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }

            @Override
            public void onError(String message) {
                got.add("error " + message);
            }
        });
        // Each pass uses Google's open type "8" and checks a different result in turn: the bound
        // account, another account, then a cancelled sign-in. Each check screen must finish.
        for (String name : new String[] {"ann", "bob", null}) {
            account("google", name);
            CheckThirdLoginBindActivity.Companion.start(main, "8");
            Activity check = open(CheckThirdLoginBindActivity.class);
            SdkTestSupport.answerFor(check);
            assertTrue(check.isFinishing());
        }
        account("facebook", "ann");
        // A Facebook account under open type "6" counts as "another", even with the same name as
        // the bound Google account.
        CheckThirdLoginBindActivity.Companion.start(main, "6");
        SdkTestSupport.answerFor(open(CheckThirdLoginBindActivity.class));
        assertEquals(List.of("same", "another", "cancel", "another"), got);
    }
}
