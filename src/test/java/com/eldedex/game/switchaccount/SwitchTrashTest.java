/*
 * Drives the SDK's switch-account and account-deletion flows end to end under Robolectric, with
 * SdkTestSupport's server holding the accounts and mailing the codes. setUp launches MainActivity
 * and records agreement. It also sends both the switch event trace listener and the switch result
 * listener into the one `heard` list, so a test can assert the exact interleaved order of events.
 * tearDown clears those singleton listeners, restores switchAccountEnabled and stops the heartbeat
 * before the support stops. The game's side is observed through UnityPlayer.sent, which the
 * unity() helper counts by message type.
 */
package com.eldedex.game.switchaccount;

import static com.eldedex.game.SdkTestSupport.waitFor;
import static com.eldedex.game.SdkTestSupport.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.eldedex.game.GameSdk;
import com.eldedex.game.QuickGameManager;
import com.eldedex.game.R;
import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.bean.QGUserData;
import com.eldedex.game.listener.SwitchAccountListener;
import com.eldedex.game.login.HWLoginActivity;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.AppConfig;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.LoginSwitchFragment;
import com.eldedex.game.login2.ResetPasswordFragment;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.TrashAccountFragment;
import com.eldedex.game.user.activity.TrashAccountActivity;
import com.eldedex.game.user.activity.UserCenterActivity;
import com.lanbevex.maiji.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Switch account and delete account against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTrashTest {
    private SdkTestSupport support;
    private MainActivity main;
    /**
     * Trace event names plus "success:<uid>", "failure" and "cancelled" from the switch listener,
     * in arrival order; sharing one list is what lets the first test compare the whole sequence
     * with a single assertEquals.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
        support = new SdkTestSupport();
        // Must match the deletion test, which expects the trash_time_tips string formatted with 7.
        support.server.settings.trashTime = 7;
        main = support.launch();
        AgreementPrefs.INSTANCE.saveAgreed(main);
        // Only the event's name() is kept, so expectations are plain strings such as
        // "CLICK_SWITCH".
        SdkCallbackHolder.INSTANCE.setSwitchAccountEventTraceListener((event, msg) -> heard.add(event.name()));
        SdkCallbackHolder.INSTANCE.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(QGUserData userData) {
                heard.add("success:" + userData.getUid());
            }

            @Override
            public void onSwitchFailure(int code, String message) {
                heard.add("failure");
            }

            @Override
            public void onSwitchCancelled() {
                heard.add("cancelled");
            }
        });
    }

    @After
    public void tearDown() {
        SdkCallbackHolder.INSTANCE.setSwitchAccountListener(null);
        SdkCallbackHolder.INSTANCE.setSwitchAccountEventTraceListener(null);
        // switchAccountEnabled lives on a shared singleton and the first test turns it off;
        // without this reset a later test would start with switching disabled.
        AppConfig.getInstance().switchAccountEnabled = true;
        HeartBeatHelper.INSTANCE.stop();
        support.stop();
    }



    /** Taps the row in the user center; returns the screen it opened, if a type is given. */
    private <T extends Activity> T fromUserCenter(int row, Class<T> opens) {
        // The row is tapped on the UserCenterActivity that open() builds from the started intent;
        // pass a null type for rows whose result is a dialog or an intent the test inspects
        // itself.
        QuickGameManager.getInstance().enterUserCenter(main);
        open(UserCenterActivity.class).findViewById(row).performClick();
        return opens == null ? null : open(opens);
    }

    /** Types the account and taps login (a second after any earlier tap). */
    private static void login(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.btn_login).performClick();
    }

    private static Fragment screen(SwitchAccountActivity sw) {
        // The fragment in qg_main_content shows which step of the switch screen is current, e.g.
        // LoginSwitchFragment first, then ResetPasswordFragment after the code is mailed.
        return sw.getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, so waitFor predicates written as
        // "text".equals(toast()) keep polling instead of throwing.
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static long unity(String type) {
        // Counts over a copy of the list; a line matches when it contains "(" + type + ";", so
        // unity("ON_LOGIN") counts lines containing "(ON_LOGIN;".
        return new ArrayList<>(UnityPlayer.sent).stream().filter(l -> l.contains("(" + type + ";")).count();
    }

    /** Unity's Login() with an e-mail account, until the game hears ON_LOGIN. */
    private void gameLogin(String email, String password) {
        main.Login();
        login(open(HWLoginActivity.class), email, password);
        // Waits for exactly one ON_LOGIN, then clears the list so later unity() counts in the test
        // start from zero.
        waitFor(() -> unity("ON_LOGIN") == 1);
        UnityPlayer.sent.clear();
    }

    @Test
    public void switchToAnotherAccountThenToTheSameOne() {
        support.server.addAccount("ann@example.com", "secret1");
        // addAccount returns the new account's uid, which the switch callbacks and the session are
        // checked against.
        String bob = support.server.addAccount("bob@example.com", "secret2");
        gameLogin("ann@example.com", "secret1");
        // Kept so the test can later show the old session's token was replaced after the switch.
        String annToken = GameSdk.getInstance().getUserInfo().getToken();

        SwitchAccountActivity sw = fromUserCenter(R.id.tv_logoutAccount, SwitchAccountActivity.class);
        assertTrue(screen(sw) instanceof LoginSwitchFragment);
        // Bob forgot his password: the reset steps inside the switch screen log him in.
        sw.findViewById(R.id.tv_forgot).performClick();
        // Lets the forgot-password step render before its email field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) sw.findViewById(R.id.et_email)).setText("bob@example.com");
        sw.findViewById(R.id.tv_submit).performClick();
        // A final copy for the lambda below, since `sw` is reassigned later in this test.
        SwitchAccountActivity host = sw;
        waitFor(() -> screen(host) instanceof ResetPasswordFragment);
        ((EditText) sw.findViewById(R.id.et_code)).setText(support.server.lastMailCode("bob@example.com", 4));
        ((EditText) sw.findViewById(R.id.et_password)).setText("newpass2");
        ((EditText) sw.findViewById(R.id.et_password_confirm)).setText("newpass2");
        sw.findViewById(R.id.tv_submit).performClick();
        // Success is reached through the reset step alone: submitting the new password logs bob in
        // and ends the switch.
        waitFor(() -> heard.contains("success:" + bob));
        assertEquals(bob, QuickGameManager.getInstance().getUser().getUid());
        assertTrue(sw.isFinishing());
        // The whole expected sequence: switch click, login view, the reset pair, the email login
        // pair, the switch end, then the listener's success.
        assertEquals(List.of("CLICK_SWITCH", "SHOW_LOGIN_VIEW", "RESET_PASSWORD_START", "RESET_PASSWORD_END_WITH_SUCCESS", "EMAIL_LOGIN_START",
                "EMAIL_LOGIN_END_WITH_SUCCESS", "SWITCH_END_WITH_SUCCESS", "success:" + bob), heard);
        // The previous session's logout reaches the server after the switch, so this waits rather
        // than asserting at once.
        waitFor(() -> support.server.requestLog.contains("/v1/auth/logout"));
        assertFalse(annToken.equals(GameSdk.getInstance().getUserInfo().getToken()));

        // The account already in session: a toast, the session kept; closing the screen cancels.
        heard.clear();
        sw = fromUserCenter(R.id.tv_logoutAccount, SwitchAccountActivity.class);
        login(sw, "bob@example.com", "newpass2");
        // Logging in as the account already in session reports failure to the listener instead of
        // switching.
        waitFor(() -> heard.contains("failure"));
        assertEquals(sw.getString(R.string.hw_user_has_logged), toast());
        assertFalse(sw.isFinishing());
        // Closing the screen after that failure reports cancelled, and bob's session stays as it
        // was.
        sw.findViewById(R.id.ib_exit).performClick();
        assertTrue(sw.isFinishing());
        assertTrue(heard.contains("cancelled"));
        assertEquals(bob, QuickGameManager.getInstance().getUser().getUid());

        // Switching off: the row's dialog hands the session's login to the game again.
        AppConfig.getInstance().switchAccountEnabled = false;
        // With switching off, the row shows an AlertDialog rather than a screen, so no activity
        // type is passed.
        fromUserCenter(R.id.tv_logoutAccount, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list was cleared in gameLogin, so a count of one means the dialog sent a fresh
        // ON_LOGIN carrying bob's uid.
        waitFor(() -> unity("ON_LOGIN") == 1);
        assertTrue(UnityPlayer.sent.stream().anyMatch(l -> l.contains("\"uid\":\"" + bob + "\"")));
    }

    @Test
    public void deleteNeedsTheTypedConfirmationAndTheAccountCannotLogInAgain() {
        support.server.addAccount("ann@example.com", "secret1");
        gameLogin("ann@example.com", "secret1");

        // The trash row's intent is taken directly instead of through open(), so the activity can
        // be built with a recreate step.
        fromUserCenter(R.id.ll_trash, null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrashAccountActivity.class.getName(), page.getComponent().getClassName());
        // A rotation starts the steps anew.
        TrashAccountActivity trash = Robolectric.buildActivity(TrashAccountActivity.class, page).setup().recreate().get();
        trash.findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        // The first confirm opens a second dialog whose text carries the trash time set in setUp.
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(trash.getString(R.string.trash_time_tips, 7), ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
        second.findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        // Lets the confirmation fragment attach before it is looked up by type.
        ShadowLooper.idleMainLooper();
        TrashAccountFragment confirm = (TrashAccountFragment) trash.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrashAccountFragment).findFirst().get();
        TextView yes = confirm.requireView().findViewById(R.id.hw_btn_destroy_account_yes);
        EditText input = confirm.requireView().findViewById(R.id.et_input);
        // The final button stays disabled until the input equals the confirm string resource
        // exactly; a near word such as "delete" does not enable it.
        assertFalse(yes.isEnabled());
        input.setText("delete");
        assertFalse(yes.isEnabled());
        input.setText(trash.getString(R.string.hw_account_trash_content_confirm_input));
        assertTrue(yes.isEnabled());
        yes.performClick();
        // A successful delete tells the game through one ON_LOGOUT, then shows a toast and
        // finishes the page.
        waitFor(() -> unity("ON_LOGOUT") == 1);
        assertEquals(trash.getString(R.string.hw_account_trash_success_content_1), toast());
        assertTrue(trash.isFinishing());
        assertTrue(support.server.requestLog.contains("/v1/auth/trashAccount"));

        main.Login();
        HWLoginActivity host = open(HWLoginActivity.class);
        login(host, "ann@example.com", "secret1");
        waitFor(() -> "this account has been deleted".equals(toast()));
        // The earlier ON_LOGIN was cleared in gameLogin, so zero here means the refused login sent
        // nothing to the game.
        assertEquals(0, unity("ON_LOGIN"));
    }

    @Test
    public void silentDeleteTellsTheGameWithoutScreens() {
        main.Login();
        // A guest login through the login screen; sent was cleared in setUp, so one ON_LOGIN is
        // expected.
        open(HWLoginActivity.class).findViewById(R.id.ib_guest).performClick();
        waitFor(() -> unity("ON_LOGIN") == 1);

        TrashAccountActivity.startSilently(main);
        TrashAccountActivity trash = open(TrashAccountActivity.class);
        // The silent start adds no fragments, so the whole delete runs without any confirmation
        // step.
        assertTrue(trash.getSupportFragmentManager().getFragments().isEmpty());
        waitFor(() -> unity("ON_LOGOUT") == 1);
        assertTrue(trash.isFinishing());
        // After the silent delete the manager holds no user.
        assertEquals(null, QuickGameManager.getInstance().getUser());

        main.Login();
        open(HWLoginActivity.class).findViewById(R.id.ib_guest).performClick();
        // A new guest login on the same device is refused with the deleted-account toast.
        waitFor(() -> "this account has been deleted".equals(toast()));
    }
}
