/*
 * Robolectric tests that drive the game activity's Login() and LoginOut() through the consent
 * screen, HWLoginActivity and its fragments, and check what reaches Unity and the test server.
 * Each test builds a fresh SdkTestSupport and launches MainActivity. Teardown stops the heartbeat
 * and resets the AppConfig flags, because those singletons outlive a test. The helpers type into
 * fields, tap with a one-second clock advance, and read the messages recorded in UnityPlayer.sent.
 * onLogin waits for exactly one ON_LOGIN and then clears the record, so a later wait in the same
 * test only sees new messages.
 */
package com.eldedex.game.login;

import static com.eldedex.game.SdkTestSupport.waitFor;
import static com.eldedex.game.SdkTestSupport.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldedex.game.LoginWayManager;
import com.eldedex.game.QuickGameManager;
import com.eldedex.game.R;
import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.activity.AgreementActivity;
import com.eldedex.game.login2.AccountStore;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.AppConfig;
import com.eldedex.game.login2.BooleanFlagStore;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.EmailLoginFragment;
import com.eldedex.game.login2.LoginFragment;
import com.eldedex.game.login2.LoginFragment2;
import com.eldedex.game.login2.SessionManager;
import com.lanbevex.maiji.MainActivity;
import com.sdk.core.AutoLoginDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Unity's Login()/LoginOut() through the SDK's login screens against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Rebuilt in setUp for every test. Its server holds the accounts and records the request
     * paths, heartbeats and role reports that the assertions read.
     */
    private SdkTestSupport support;
    /**
     * Reassigned when savedTokenLogsInAgainAfterARestart launches a second time, so the helpers
     * read this field rather than keeping a copy.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // UnityPlayer.sent is static and keeps messages from earlier tests, so it is emptied
        // before anything in this test can post.
        UnityPlayer.sent.clear();
        support = new SdkTestSupport();
        main = support.launch();
    }

    @After
    public void tearDown() {
        // The heartbeat and the AppConfig flags live in singletons. If left running or set, they
        // would post requests into, or change the screens of, the next test.
        HeartBeatHelper.INSTANCE.stop();
        AppConfig.getInstance().directAutoLogin = false;
        AppConfig.getInstance().loginV2 = false;
        support.stop();
    }



    /** Unity's Login() with consent already given: the login screen. */
    private HWLoginActivity loginScreen() {
        // Saving consent first skips AgreementActivity, so Login() opens HWLoginActivity directly
        // instead of taking the consent path that the first test walks.
        AgreementPrefs.INSTANCE.saveAgreed(main);
        main.Login();
        return open(HWLoginActivity.class);
    }

    private static Fragment screen(HWLoginActivity host) {
        // The fragment currently in qg_main_content. Tests use it to tell LoginFragment,
        // LoginFragment2 and EmailLoginFragment apart.
        return host.getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap on the view, at least a second after the one before (the login button ignores double taps). */
    private static void click(Activity a, int id) {
        // Advancing the looper clock also runs work posted by the previous step before the tap
        // lands.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    private static String toast() {
        // getLatestToast() returns null until some toast has shown, so callers wait for one before
        // reading its message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Scans a snapshot of the list and returns each payload sent with this type. The payload is
     * the text after "(TYPE;" up to, but not including, the final character. Example:
     * "…(ON_LOGIN;{"uid":"7"})" yields {"uid":"7"}, and an empty call "(ON_LOGOUT;)" yields "".
     */
    static List<String> unity(String type) {
        List<String> found = new ArrayList<>();
        for (String line : new ArrayList<>(UnityPlayer.sent)) {
            int i = line.indexOf("(" + type + ";");
            if (i >= 0) found.add(line.substring(i + type.length() + 2, line.length() - 1));
        }
        return found;
    }

    /** Waits for the game's ON_LOGIN and returns its data. */
    static JSONObject onLogin() throws Exception {
        // Waits until at least one ON_LOGIN arrives, then asserts there is only one, so a
        // duplicate login message fails the test.
        waitFor(() -> !unity("ON_LOGIN").isEmpty());
        List<String> got = unity("ON_LOGIN");
        assertEquals(1, got.size());
        // Clearing the record lets a second onLogin() in the same test wait for a fresh login
        // instead of returning this one.
        UnityPlayer.sent.clear();
        return new JSONObject(got.get(0));
    }

    /**
     * A guest login must report isGuest, logintype "1" and a closed login screen. The uid is
     * returned for comparison with later logins.
     */
    private String guestLogin(HWLoginActivity host) throws Exception {
        host.findViewById(R.id.ib_guest).performClick();
        JSONObject data = onLogin();
        assertTrue(data.getBoolean("isGuest"));
        assertEquals("1", data.getString("logintype"));
        assertTrue(host.isFinishing());
        return data.getString("uid");
    }

    @Test
    public void firstLoginGoesThroughConsentToTheLoginScreen() {
        // No consent has been saved yet, so Login() opens AgreementActivity first, and both boxes
        // must be ticked before confirming.
        main.Login();
        AgreementActivity consent = open(AgreementActivity.class);
        ((CheckBox) consent.findViewById(R.id.cb_agree_1)).setChecked(true);
        ((CheckBox) consent.findViewById(R.id.cb_agree_2)).setChecked(true);
        consent.findViewById(R.id.btn_confirm).performClick();
        HWLoginActivity host = open(HWLoginActivity.class);
        // The default of true makes this assertion fail when the autologin extra is missing, not
        // only when it is true.
        assertFalse(host.getIntent().getBooleanExtra("autologin", true));
        assertTrue(screen(host) instanceof LoginFragment);

        // Closing the login screen tells the game the login was cancelled; the next Login() shows it again.
        host.findViewById(R.id.ib_exit).performClick();
        assertTrue(host.isFinishing());
        // Closing the screen must produce no ON_LOGIN message.
        assertTrue(unity("ON_LOGIN").isEmpty());
        // Confirming consent saved it, so this Login() opens the login screen with no consent
        // step.
        main.Login();
        host = open(HWLoginActivity.class);
        assertFalse(host.getIntent().getBooleanExtra("autologin", true));
    }

    @Test
    public void emailLoginReachesTheGameAndWrongPasswordShowsTheServersMessage() throws Exception {
        // addAccount returns the uid the server gives the account, which later must match the uid
        // in ON_LOGIN.
        String uid = support.server.addAccount("ann@example.com", "secret1");
        HWLoginActivity host = loginScreen();
        type(host, R.id.et_email, "ann@example.com");
        type(host, R.id.et_password, "wrong12");
        click(host, R.id.btn_login);
        // The server's rejection arrives asynchronously as a toast carrying the server's own text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong password", toast());
        // After a rejection, both fields keep what was typed, the button stays clickable and the
        // screen stays open, so the user can retry in place.
        assertEquals("ann@example.com", ((EditText) host.findViewById(R.id.et_email)).getText().toString());
        assertEquals("wrong12", ((EditText) host.findViewById(R.id.et_password)).getText().toString());
        assertTrue(host.findViewById(R.id.btn_login).isClickable());
        assertFalse(host.isFinishing());

        type(host, R.id.et_password, "secret1");
        click(host, R.id.btn_login);
        JSONObject data = onLogin();
        assertEquals(uid, data.getString("uid"));
        assertFalse(data.getBoolean("isGuest"));
        // Email login reports logintype "13", and its token must equal the one SessionManager now
        // holds.
        assertEquals("13", data.getString("logintype"));
        assertEquals(SessionManager.INSTANCE.getAuthToken(), data.getString("token"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void savedAccountsFillTheEmailFieldFromTheDropDown() throws Exception {
        support.server.addAccount("ann@example.com", "secret1");
        support.server.addAccount("bob@example.com", "secret2");
        for (String[] account : new String[][]{{"ann@example.com", "secret1"}, {"bob@example.com", "secret2"}}) {
            HWLoginActivity host = loginScreen();
            type(host, R.id.et_email, account[0]);
            type(host, R.id.et_password, account[1]);
            click(host, R.id.btn_login);
            onLogin();
            // Only the first account is logged out. The second stays logged in, so its saved
            // session makes the next login screen open with AutoLoginDialog as its first fragment.
            if (account[0].startsWith("ann")) main.LoginOut();
        }
        // Bob's session stays saved; "switch account" on the auto-login dialog opens the login screen.
        HWLoginActivity host = loginScreen();
        ((AutoLoginDialog) host.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.qg_btn_switch_account).performClick();
        // Two seconds of looper time let "switch account" replace the dialog with the login
        // screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        EditText email = host.findViewById(R.id.et_email);
        // The email field is prefilled with the account used last.
        assertEquals("bob@example.com", email.getText().toString());
        host.findViewById(R.id.fl_email_more).performClick();
        // The drop-down popup's content view wraps a container that holds one row per saved
        // account, here two.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        // Row 0 is the account shown in the field. Deleting it clears the field and leaves only
        // the other account in AccountStore.
        rows.getChildAt(0).findViewById(R.id.qg_img_login_info_delete).performClick();
        assertEquals("", email.getText().toString());
        assertEquals(List.of("ann@example.com"), AccountStore.getInstance().getLocalToken().getAccounts());
        // After the delete, row 0 is the remaining account, and tapping its text fills the field
        // with it.
        rows.getChildAt(0).findViewById(R.id.qg_txt_login_item).performClick();
        assertEquals("ann@example.com", email.getText().toString());
        // Bob's session went with his row: the next login does not log him in again.
        main.Login();
        host = open(HWLoginActivity.class);
        // With the deleted account's session gone, Login() opens the screen without
        // AutoLoginDialog.
        assertTrue(host.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AutoLoginDialog));
    }

    @Test
    public void secondLoginStyleReachesEmailLoginThroughItsButton() throws Exception {
        String uid = support.server.addAccount("ann@example.com", "secret1");
        // loginV2 swaps the first screen for LoginFragment2. tearDown resets it.
        AppConfig.getInstance().loginV2 = true;
        HWLoginActivity host = loginScreen();
        assertTrue(screen(host) instanceof LoginFragment2);
        host.findViewById(R.id.ll_email).performClick();
        // The fragment switch is posted, so the looper is idled before checking for
        // EmailLoginFragment.
        ShadowLooper.idleMainLooper();
        assertTrue(screen(host) instanceof EmailLoginFragment);
        type(host, R.id.et_email, "ann@example.com");
        type(host, R.id.et_password, "secret1");
        click(host, R.id.btn_login);
        assertEquals(uid, onLogin().getString("uid"));
    }

    @Test
    public void accountFormRulesKeepBadInputFromTheServer() {
        // Each bad form must show its tip or toast and send nothing to the server.
        HWLoginActivity host = loginScreen();
        TextView emailTip = host.findViewById(R.id.tv_tips_email);
        TextView passwordTip = host.findViewById(R.id.tv_tips_password);
        type(host, R.id.et_password, "secret1");
        click(host, R.id.btn_login);
        assertEquals(host.getString(R.string.hw_error_email_empty), emailTip.getText().toString());
        type(host, R.id.et_email, "ann@example");
        click(host, R.id.btn_login);
        assertEquals(host.getString(R.string.hw_error_email_invalid), emailTip.getText().toString());
        type(host, R.id.et_email, "ann@example.com");
        // Five characters is rejected, while the seven of "secret1" is accepted.
        type(host, R.id.et_password, "12345");
        click(host, R.id.btn_login);
        assertEquals(host.getString(R.string.hw_error_password_invalid), passwordTip.getText().toString());

        type(host, R.id.et_password, "secret1");
        ((CheckBox) host.findViewById(R.id.cb_agree)).setChecked(false);
        click(host, R.id.btn_login);
        assertEquals(host.getString(R.string.sdk_agreement_content3), toast());
        host.findViewById(R.id.ib_guest).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the init request reached the server, which proves that none of the refused taps
        // sent a login.
        assertEquals(List.of("/v1/sdk/init"), support.server.requestLog);
    }

    @Test
    public void guestLoginKeepsItsAccountOnTheDevice() throws Exception {
        String uid = guestLogin(loginScreen());
        main.LoginOut();
        String again = guestLogin(loginScreen());
        // A second guest login after LoginOut() returns the same uid, so the guest account stays
        // on the device.
        assertEquals(uid, again);
    }

    @Test
    public void savedTokenLogsInAgainAfterARestart() throws Exception {
        String uid = guestLogin(loginScreen());
        String token = SessionManager.INSTANCE.getAuthToken();

        // This ends only the in-process session, with no LoginOut(), then relaunches, so the next
        // login can rest only on what was saved.
        SessionManager.INSTANCE.logout();
        main = support.launch();
        main.Login();
        HWLoginActivity host = open(HWLoginActivity.class);
        AutoLoginDialog dialog = (AutoLoginDialog) host.getSupportFragmentManager().getFragments().get(0);
        // The dialog names the guest account as "Guest" followed by its uid.
        assertEquals(host.getString(R.string.qg_auto_login_account, "Guest" + uid),
                ((TextView) dialog.getDialog().findViewById(R.id.qg_tv_auto_account)).getText().toString());
        // The dialog logs in without a tap, through the autoLogin request, and keeps the same
        // token.
        assertEquals(uid, onLogin().getString("uid"));
        assertTrue(support.server.requestLog.contains("/v1/user/autoLogin"));
        assertEquals(token, SessionManager.INSTANCE.getAuthToken());

        // With directAutoLogin the token logs in without the dialog; "switch account" opens the login screen.
        AppConfig.getInstance().directAutoLogin = true;
        main.Login();
        host = open(HWLoginActivity.class);
        assertTrue(host.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AutoLoginDialog));
        assertEquals(uid, onLogin().getString("uid"));
        // The flag is cleared again here so this Login() shows the dialog, whose "switch account"
        // opens LoginFragment without telling the game of any login.
        AppConfig.getInstance().directAutoLogin = false;
        main.Login();
        host = open(HWLoginActivity.class);
        dialog = (AutoLoginDialog) host.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.qg_btn_switch_account).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen(host) instanceof LoginFragment);
        assertTrue(unity("ON_LOGIN").isEmpty());
    }

    @Test
    public void logoutEndsTheSessionAndTellsUnity() throws Exception {
        String uid = guestLogin(loginScreen());
        // Advancing 61 seconds must yield exactly one heartbeat for this uid on the server.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitFor(() -> support.server.heartbeats(uid) == 1);

        main.LoginOut();
        // LoginOut() sends ON_LOGOUT with an empty payload and clears QuickGameManager's user at
        // once. The logout request follows asynchronously.
        assertEquals(List.of(""), unity("ON_LOGOUT"));
        assertNull(QuickGameManager.getInstance().getUser());
        waitFor(() -> support.server.requestLog.contains("/v1/auth/logout"));
        // By the time of the logout request, the server holds exactly one role report for the uid.
        assertEquals(1, support.server.roleReports(uid).size());
        // After another 121 seconds, no asyUonline request may follow the logout request in the
        // log.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertFalse(support.server.requestLog.subList(support.server.requestLog.indexOf("/v1/auth/logout"),
                support.server.requestLog.size()).contains("/v1/auth/asyUonline"));

        // The saved token is gone: the next Login() shows the login screen.
        main.Login();
        // LoginOut() removed the saved token, unlike SessionManager.logout(), so no automatic
        // login happens.
        assertTrue(screen(open(HWLoginActivity.class)) instanceof LoginFragment);
    }

    @Test
    public void loginWayToggleHidesItsButton() {
        // Only the Twitter button is hidden, and the Line button stays visible. The finally block
        // resets the flag store to null so later tests see the default.
        LoginWayManager.hideLTwitterLogin();
        try {
            HWLoginActivity host = loginScreen();
            assertEquals(View.GONE, host.findViewById(R.id.ib_twitter).getVisibility());
            assertEquals(View.VISIBLE, host.findViewById(R.id.ib_line).getVisibility());
        } finally {
            BooleanFlagStore.INSTANCE.setShowTwitterLogin(null);
        }
    }
}
