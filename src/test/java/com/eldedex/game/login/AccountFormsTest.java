/*
 * Exercises the account forms reached from the game's Login(): registration with a mailed code or
 * invite code, password reset, invite-code activation of a guest, and the guest bind tips. Each
 * test launches the program once, marks consent as given, opens HWLoginActivity from the started
 * intent, and taps through its fragments, reading mailed codes and request logs from the local
 * GameServer. The result the game sees is read from the messages recorded on UnityPlayer.sent,
 * parsed from their ON_LOGIN payload. Tests that log in several times call LoginOut and
 * loginScreen again, reusing the same MainActivity.
 */
package com.eldedex.game.login;

import static com.eldedex.game.SdkTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldedex.game.R;
import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.InviteCodeFragment;
import com.eldedex.game.login2.RegisterFragment;
import com.eldedex.game.login2.ResetPasswordFragment;
import com.eldedex.game.login2.SendCodeFragment;
import com.eldedex.game.login2.TipsFragment;
import com.game.sdk.user.BindEmailActivity;
import com.lanbevex.maiji.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Register, password reset, invite code and guest bind tips from Unity's Login() against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {
    /**
     * The server's message for a rejected mail code, as shown in the toast.
     */
    private static final String WRONG_CODE = "wrong or expired verification code";
    private SdkTestSupport support;
    private MainActivity main;
    /**
     * Kept so tests can tear down a finished login screen before opening the next.
     */
    private ActivityController<HWLoginActivity> controller;
    private HWLoginActivity host;

    @Before
    public void setUp() {
        // UnityPlayer.sent is static and collects every message to Unity; clearing it keeps
        // earlier tests' ON_LOGIN lines out of onLogins().
        UnityPlayer.sent.clear();
        support = new SdkTestSupport();
    }

    @After
    public void tearDown() {
        HeartBeatHelper.INSTANCE.stop();
        support.stop();
    }


    /** Unity's Login() (the program launched the first time, consent given): the login screen. */
    private void loginScreen() {
        // Launches only once per test; later calls reuse the same MainActivity after a LoginOut.
        if (main == null) main = support.launch();
        // Saving consent first skips the consent screen, so Login starts the login screen
        // directly.
        AgreementPrefs.INSTANCE.saveAgreed(main);
        main.Login();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HWLoginActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(HWLoginActivity.class, next).setup();
        host = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private Fragment screen() {
        // The fragment currently shown in the login screen's content container.
        return host.getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private void showing(Class<?> type) {
        // Fragment changes can wait on server answers, so this lets looper time pass until the
        // expected fragment is shown.
        waitFor(() -> type.isInstance(screen()));
    }

    private void type(int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // A second of main-looper time passes before each tap, so work posted or delayed by the
        // previous step has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.findViewById(id).performClick();
    }

    /** Taps the view and returns the toast that follows. */
    private String toastAfter(int id) {
        // Compares the toast count, not the latest toast, so an identical earlier toast is not
        // mistaken for the new one.
        int before = ShadowToast.shownToastCount();
        click(id);
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Copies the list before iterating because the SDK may append from another thread.
     */
    private static List<String> onLogins() {
        List<String> found = new ArrayList<>();
        for (String line : new ArrayList<>(UnityPlayer.sent)) {
            int i = line.indexOf("(ON_LOGIN;");
            // Takes the text after the 10-character marker "(ON_LOGIN;" up to, but not including,
            // the last character; "x(ON_LOGIN;{...})" yields "{...}".
            if (i >= 0) found.add(line.substring(i + 10, line.length() - 1));
        }
        return found;
    }

    private JSONObject onLogin() throws Exception {
        waitFor(() -> !onLogins().isEmpty());
        List<String> got = onLogins();
        // Exactly one login result per login; more would mean the game was told twice.
        assertEquals(1, got.size());
        // Cleared so a following login in the same test is counted from zero.
        UnityPlayer.sent.clear();
        // A finished login also closes the login screen.
        assertTrue(host.isFinishing());
        return new JSONObject(got.get(0));
    }

    /** The reset screen after the type-4 code went to the address. */
    private void resetScreen(String email) {
        loginScreen();
        click(R.id.tv_forgot);
        showing(SendCodeFragment.class);
        type(R.id.et_email, email);
        click(R.id.tv_submit);
        // Reaching the reset fragment means the send-code request succeeded, so the server holds a
        // type-4 code for this address.
        showing(ResetPasswordFragment.class);
    }

    private void submitReset(String code, String password, String confirm) {
        type(R.id.et_code, code);
        type(R.id.et_password, password);
        type(R.id.et_password_confirm, confirm);
    }

    @Test
    public void registerWithTheMailedCodeReachesTheGame() throws Exception {
        loginScreen();
        click(R.id.tv_register);
        showing(RegisterFragment.class);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_code).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ll_referral_code).getVisibility());
        type(R.id.et_email, "new@example.com");
        click(R.id.btn_send_code);
        // The send button disables itself while the code countdown runs; waiting on that shows the
        // send request was accepted.
        View send = host.findViewById(R.id.btn_send_code);
        waitFor(() -> !send.isEnabled());
        type(R.id.et_password, "secret1");
        // Reads the latest type-1 code the server mailed to this address.
        type(R.id.et_code, support.server.lastMailCode("new@example.com", 1));
        click(R.id.btn_submit);
        JSONObject data = onLogin();
        assertFalse(data.getBoolean("isGuest"));
        // Registered accounts reach the game as login type 13 and not as guests.
        assertEquals("13", data.getString("logintype"));
        assertTrue(support.server.requestLog.contains("/v1/user/register"));
    }

    @Test
    public void sendFailureResetsTheCountdownAndOnlyTheLastCodeRegisters() throws Exception {
        support.server.addAccount("bob@example.com", "secret1");
        loginScreen();
        click(R.id.tv_register);
        showing(RegisterFragment.class);
        TextView send = host.findViewById(R.id.btn_send_code);
        type(R.id.et_email, "new@example.com");
        click(R.id.btn_send_code);
        waitFor(() -> !send.isEnabled());
        // Kept to prove below that a later send invalidates it.
        String first = support.server.lastMailCode("new@example.com", 1);
        // A failed send (an address already registered; the tap forced while locked) unlocks the button.
        type(R.id.et_email, "bob@example.com");
        assertEquals("this email is already registered", toastAfter(R.id.btn_send_code));
        assertTrue(send.isEnabled());
        // The failed send restores the button's original label as well as enabling it.
        assertEquals(host.getString(R.string.hw_msg_email_code), send.getText().toString());

        type(R.id.et_email, "new@example.com");
        click(R.id.btn_send_code);
        // Waits until the server has issued a replacement code for the same address.
        waitFor(() -> !first.equals(support.server.lastMailCode("new@example.com", 1)));
        type(R.id.et_password, "secret1");
        type(R.id.et_code, first);
        // The earlier code is now rejected; only the latest one registers.
        assertEquals(WRONG_CODE, toastAfter(R.id.btn_submit));
        type(R.id.et_code, support.server.lastMailCode("new@example.com", 1));
        click(R.id.btn_submit);
        assertFalse(onLogin().getBoolean("isGuest"));
    }

    @Test
    public void inviteCodeAndMailCodeAreAskedOnlyWhenTheServerSaysSo() throws Exception {
        support.server.settings.regMailVerify = false;
        support.server.settings.regInvite = true;
        loginScreen();
        click(R.id.tv_register);
        showing(RegisterFragment.class);
        // Without mail verification the code row is hidden, and with invites on the referral row
        // is shown.
        assertEquals(View.GONE, host.findViewById(R.id.ll_code).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_referral_code).getVisibility());
        type(R.id.et_email, "new@example.com");
        type(R.id.et_password, "secret1");
        type(R.id.et_referral_code, "1234");
        // The invite code is checked on submit, and a wrong one stops registration with the
        // server's message.
        assertEquals("wrong invite code", toastAfter(R.id.btn_submit));
        type(R.id.et_referral_code, "888888");
        click(R.id.btn_submit);
        onLogin();
        // Neither a mail code nor a separate activation was requested: the invite went with the
        // registration.
        assertFalse(support.server.requestLog.contains("/v1/user/sendMailCode"));
        assertFalse(support.server.requestLog.contains("/v1/auth/activate"));
    }

    @Test
    public void resetPasswordLogsInWithTheNewPasswordOnly() throws Exception {
        String uid = support.server.addAccount("bob@example.com", "oldpass1");
        resetScreen("bob@example.com");
        submitReset(support.server.lastMailCode("bob@example.com", 4), "newpass1", "newpass2");
        // Differing password fields are caught on the device with a local message, before anything
        // is sent.
        assertEquals(host.getString(R.string.hw_error_password_mismatch), toastAfter(R.id.tv_submit));
        submitReset(support.server.lastMailCode("bob@example.com", 4), "newpass1", "newpass1");
        click(R.id.tv_submit);
        // The reset logs into the same account, identified by its original uid.
        assertEquals(uid, onLogin().getString("uid"));

        main.LoginOut();
        loginScreen();
        type(R.id.et_email, "bob@example.com");
        type(R.id.et_password, "oldpass1");
        // After the reset the old password is refused.
        assertEquals("wrong password", toastAfter(R.id.btn_login));
    }

    @Test
    public void inviteCodeActivatesTheAccountBeforeTheGame() throws Exception {
        support.server.settings.regInvite = true;
        loginScreen();
        click(R.id.ib_guest);
        showing(InviteCodeFragment.class);
        // Submit stays disabled until a code is typed.
        assertFalse(host.findViewById(R.id.tv_submit).isEnabled());
        type(R.id.et_code, "1234");
        assertEquals("wrong invite code", toastAfter(R.id.tv_submit));
        type(R.id.et_code, "888888");
        assertEquals(host.getString(R.string.qg_str_success), toastAfter(R.id.tv_submit));
        // After a successful activation the exit button hands the login on to the game.
        click(R.id.ib_exit);
        String uid = onLogin().getString("uid");

        // Activated on the server: the next login goes straight to the game.
        main.LoginOut();
        loginScreen();
        click(R.id.ib_guest);
        assertEquals(uid, onLogin().getString("uid"));
        // The two activations are the wrong and the right code from the first login; the second
        // login sent none.
        assertEquals(2, support.server.requestLog.stream().filter("/v1/auth/activate"::equals).count());
    }

    @Test
    public void guestBindTipsOfferBindingUntilIgnored() throws Exception {
        support.server.settings.guestShowBind = true;
        loginScreen();
        click(R.id.ib_guest);
        showing(TipsFragment.class);
        click(R.id.tv_register_tomato);
        // The bind option opens BindEmailActivity for a result while the login screen stays open
        // underneath.
        Intent bind = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BindEmailActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(host.isFinishing());
        // Continue skips binding and completes the guest login.
        click(R.id.tv_continue);
        onLogin();
        // The finished login screen is destroyed before another is opened from the next Login.
        controller.pause().stop().destroy();

        // Not ignored: shown again; "don't show again" then "bind account" (the user center) goes to the game.
        main.LoginOut();
        loginScreen();
        click(R.id.ib_guest);
        showing(TipsFragment.class);
        ((CheckBox) host.findViewById(R.id.cb_ignore)).setChecked(true);
        click(R.id.tv_register);
        onLogin();
        controller.pause().stop().destroy();

        main.LoginOut();
        loginScreen();
        click(R.id.ib_guest);
        onLogin();
        // After ignoring, the guest login goes straight to the game and no guest tips fragment is
        // attached.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("TAG_Guest"));
    }
}
