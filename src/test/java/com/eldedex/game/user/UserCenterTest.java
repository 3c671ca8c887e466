/*
 * Drives the float menu, the user center and its bind, password and email-change screens under
 * Robolectric, starting each case from the game's calls on MainActivity and QuickGameManager.
 * setUp enables two server settings and launches the game, then records every QGUserBindCallback
 * call into `heard`. The helpers follow Android's own start paths: open() builds an activity from
 * the application's next started intent, openFor() and back() pair a start-for-result with its
 * delivered result, and run() also completes a sign-in screen started in between. Mail codes are
 * read from the server by address and type, so tests type the code the server actually generated.
 */
package com.eldedex.game.user;

import static com.eldedex.game.SdkTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.eldedex.game.QuickGameManager;
import com.eldedex.game.R;
import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.activity.HWModifyPwActivity;
import com.eldedex.game.activity.HWWebViewActivity;
import com.eldedex.game.activity.ThirdBindHelpActivity;
import com.eldedex.game.bean.QGRoleInfo;
import com.eldedex.game.bean.QGUserBindInfo;
import com.eldedex.game.login.HWLoginActivity;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.EmailBindChangeFragment;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.user.activity.EmailBindChangeActivity;
import com.eldedex.game.user.activity.UserCenterActivity;
import com.game.sdk.user.BindEmailActivity;
import com.lanbevex.maiji.MainActivity;
import com.qg.easyfloat.widget.ParentFrameLayout;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The float menu, the user center and its bind, password and email pages, from the game's calls against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private SdkTestSupport support;
    private MainActivity main;
    /** What the game's QGUserBindCallback heard. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
        support = new SdkTestSupport();
        // Set before launch so they are in place when launch runs.
        support.server.settings.useServiceCenter = true;
        support.server.settings.guestShowBind = true;
        main = support.launch();
        SdkCallbackHolder.INSTANCE.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onBindInfoChanged(String uid, boolean flagged, QGUserBindInfo info) {
                heard.add(uid + " email=" + info.isBindEmail() + " google=" + info.isBindGoogle());
            }

            @Override
            public void onexitUserCenter() {
                heard.add("exit");
            }
        });
    }

    @After
    public void tearDown() {
        HeartBeatHelper.INSTANCE.stop();
        // Clears the property the provider test sets, so it cannot leak into other tests in the
        // same JVM.
        System.clearProperty("standin.google.account");
        support.stop();
    }


    private static <T extends Activity> T open(Class<T> type) {
        // Consumes the application's next started intent and fails if it names a different class
        // than expected.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Idles the main looper so work posted during onCreate has run before the test reads the
        // screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen that `from` started for a result, with that request code. */
    private static <T extends Activity> T openFor(Activity from, Class<T> type, int requestCode) {
        // Peek leaves the entry in place; back() consumes that same entry later when it delivers
        // the result.
        IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** The finished screen's result back to the one that started it. */
    private static void back(Activity from, Activity done) {
        // The result is delivered only once the screen is finishing, so its result code and intent
        // are final.
        waitFor(done::isFinishing);
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Hands the finished screen's result code and data to the starter's onActivityResult, as
        // Android would on finish.
        shadowOf(from).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A screen without UI run to its end as Android would, with the screens it starts for a result (provider sign-in). */
    private static Activity run(Activity from, Class<? extends Activity> type, int requestCode) {
        Activity screen = openFor(from, type, requestCode);
        IntentForResult inner = shadowOf(screen).peekNextStartedActivityForResult();
        // When the screen started some other intent for a result, that entry is consumed, its
        // target class is loaded by name from the component and built, and its result is fed back
        // to the screen.
        if (inner.intent != screen.getIntent()) {
            shadowOf(screen).getNextStartedActivityForResult();
            try {
                Activity signIn = Robolectric.buildActivity(Class.forName(inner.intent.getComponent().getClassName()).asSubclass(Activity.class), inner.intent).setup().get();
                shadowOf(screen).receiveResult(inner.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            } catch (ClassNotFoundException e) {
                // A class name that cannot be loaded fails the test as an assertion.
                throw new AssertionError(e);
            }
        }
        // Then the screen's own result goes back to the one that started it, after the screen
        // finishes.
        back(from, screen);
        return screen;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Advances the looper a second before each tap, so taps are spaced and posted work runs
        // first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    /** Types the address, has its code mailed (bind, type 2), types that code and submits. */
    private void submitWithMailedCode(Activity a, String email) {
        type(a, R.id.et_email, email);
        click(a, R.id.btn_send_code);
        // Sending goes through a request, so this polls until the server has mailed a type 2 code
        // to that address.
        waitFor(() -> support.server.lastMailCode(email, 2) != null);
        type(a, R.id.et_code, support.server.lastMailCode(email, 2));
        click(a, R.id.btn_submit);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Expects a toast to exist; callers wait for one first, since a null toast would throw
        // here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Logs in through the login screen (a guest past the bind tips); the game's ON_LOGIN puts the float ball up. */
    private void login(String email, String password) {
        // Agreement is saved before each login so the login screen goes straight to its buttons.
        AgreementPrefs.INSTANCE.saveAgreed(main);
        main.Login();
        HWLoginActivity host = open(HWLoginActivity.class);
        if (email == null) {
            host.findViewById(R.id.ib_guest).performClick();
            // After the guest tap a continue view appears later, so this polls for it before
            // tapping.
            waitFor(() -> host.findViewById(R.id.tv_continue) != null);
            click(host, R.id.tv_continue);
        } else {
            type(host, R.id.et_email, email);
            type(host, R.id.et_password, password);
            click(host, R.id.btn_login);
        }
        // Matches any ON_LOGIN line, so a second login in one test must clear UnityPlayer.sent
        // first or this returns at once.
        waitFor(() -> UnityPlayer.sent.stream().anyMatch(s -> s.contains("ON_LOGIN")));
    }

    private String guestLogin() {
        login(null, null);
        return QuickGameManager.getInstance().getUser().getUid();
    }

    /** A tap on the float ball, then on the menu's item. */
    private static void menu(int item) {
        // The float ball is the ParentFrameLayout among the window views; orElseThrow fails the
        // test if it is missing, and it must be visible before its child is tapped.
        View ball = WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v instanceof ParentFrameLayout).findFirst().orElseThrow();
        assertEquals(View.VISIBLE, ball.getVisibility());
        ((ViewGroup) ball).getChildAt(0).performClick();
        // The menu opens as a dialog, and the item is tapped in that latest dialog.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** The float window menu on a guest's login: help page, the game's customer service, bind through the dialog, the user center. */
    @Test
    public void floatMenuAfterAGuestLogin() {
        String uid = guestLogin();
        List<String> service = new ArrayList<>();
        // Set after login; the service item should call this callback once and start no screen.
        SdkCallbackHolder.INSTANCE.setCustomerServiceCallback(() -> service.add("clicked"));
        menu(R.id.tv_menu_help);
        // The help item opens the web view with the help page passed in its "url" extra.
        assertEquals("https://example.com/help", open(HWWebViewActivity.class).getIntent().getStringExtra("url"));
        menu(R.id.tv_menu_service);
        assertEquals(List.of("clicked"), service);

        menu(R.id.tv_menu_bind);
        // For a guest the bind item first shows a dialog; its positive button starts
        // BindEmailActivity for a result from the game's activity.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BindEmailActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        menu(R.id.tv_menu_user_center);
        UserCenterActivity center = open(UserCenterActivity.class);
        // The guest's nickname is "Guest" followed by the uid.
        assertEquals("Guest" + uid, text(center, R.id.tv_nick_name));
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_red_tips).getVisibility());
    }

    /** The center from the game's call shows the guest, wallet and role; an email bound with the stand-in's code shows there and in getUserBindInfo. */
    @Test
    public void userCenterShowsTheGuestAndBindsAnEmail() {
        support.server.settings.showWallet = true;
        // With the wallet shown and this balance, the center displays "Balance: $12.5" once its
        // data loads, hence the wait below.
        support.server.settings.amountBalance = "12.5";
        String uid = guestLogin();
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r7");
        // The submitted role id is what the copy button puts on the clipboard.
        QuickGameManager.getInstance().submitRoleInfo(role);
        QuickGameManager.getInstance().enterUserCenter(main);
        UserCenterActivity center = open(UserCenterActivity.class);
        waitFor(() -> center.findViewById(R.id.tv_wallet_balance).getVisibility() == View.VISIBLE);
        assertEquals("Balance: $12.5", text(center, R.id.tv_wallet_balance));
        assertEquals("uid: " + uid, text(center, R.id.tv_userId));
        click(center, R.id.tv_accountCenter_copy);
        ClipboardManager clip = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("r7", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Bind", text(center, R.id.tv_email_bind));

        click(center, R.id.tv_email_bind);
        // The center starts the bind page for a result with request code 507.
        BindEmailActivity bind = openFor(center, BindEmailActivity.class, 507);
        type(bind, R.id.et_password, "secret9");
        submitWithMailedCode(bind, "bo@example.com");
        // Delivering the bind page's result makes the center refresh its rows, which the next
        // assertions read.
        back(center, bind);
        // Exactly one bind callback, with the email flag set and the other flag still false.
        assertEquals(List.of(uid + " email=true google=false"), heard);
        assertEquals("Email ( bo@example.com )", text(center, R.id.tv_email));
        assertEquals("Change", text(center, R.id.tv_email_bind));
        assertTrue(QuickGameManager.getInstance().getUserBindInfo().isBindEmail());

        click(center, R.id.fl_finish);
        assertTrue(center.isFinishing());
        // Closing the center ends with the callback's exit call.
        assertEquals("exit", heard.get(heard.size() - 1));
    }

    /** Bind rules: a wrong code is refused; an address another account owns is a dialog and reaches the BindFailedListener. */
    @Test
    public void bindEmailRefusesAWrongCodeAndAnotherAccountsAddress() {
        support.server.addAccount("ann@example.com", "secret1");
        guestLogin();
        List<Integer> failed = new ArrayList<>();
        SdkCallbackHolder.INSTANCE.setBindFailedListener((code, message) -> failed.add(code));
        // The game's bindUser with this argument starts the email bind page from the game's
        // activity.
        QuickGameManager.getInstance().bindUser("13");
        BindEmailActivity bind = openFor(main, BindEmailActivity.class, 507);
        type(bind, R.id.et_email, "new@example.com");
        type(bind, R.id.et_password, "secret9");
        click(bind, R.id.btn_send_code);
        waitFor(() -> support.server.lastMailCode("new@example.com", 2) != null);
        String code = support.server.lastMailCode("new@example.com", 2);
        // Types a code sure to differ from the mailed one: 654321 if the real code is 123456,
        // otherwise 123456.
        type(bind, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        click(bind, R.id.btn_submit);
        // The refused code reaches the BindFailedListener once and shows a toast.
        waitFor(() -> failed.size() == 1);
        assertEquals("wrong or expired verification code", toast());

        // A correct code for an address another account already owns fails a second time, shown as
        // a dialog.
        submitWithMailedCode(bind, "ann@example.com");
        waitFor(() -> failed.size() == 2);
        // The two failure codes, in the order the two submits produced them.
        assertEquals(List.of(20005, 40045), failed);
        assertEquals(bind.getString(R.string.hw_accountCenter_email_band), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After both refusals the page stays open and nothing is bound.
        assertFalse(bind.isFinishing());
        assertFalse(QuickGameManager.getInstance().getUserBindInfo().isBindEmail());
    }

    /** The game's bindUser signs in with the provider and binds it; the center's row unbinds it. */
    @Test
    public void bindUserBindsAProviderAndTheCenterUnbindsIt() {
        String uid = guestLogin();
        System.setProperty("standin.google.account", "gina");
        QuickGameManager.getInstance().bindUser("8");
        // run() drives the bind help screen and its sign-in step; the screen's "type" extra says
        // which action was asked.
        assertEquals("bind", run(main, ThirdBindHelpActivity.class, 507).getIntent().getStringExtra("type"));
        assertEquals(List.of(uid + " email=false google=true"), heard);
        assertTrue(QuickGameManager.getInstance().getUserBindInfo().isBindGoogle());

        QuickGameManager.getInstance().enterUserCenter(main);
        UserCenterActivity center = open(UserCenterActivity.class);
        assertEquals("Google ( gina@gmail.com )", text(center, R.id.tv_googleplus));
        click(center, R.id.tv_googleplus_bind);
        // The center's row starts the same screen with type "unbind".
        assertEquals("unbind", run(center, ThirdBindHelpActivity.class, 507).getIntent().getStringExtra("type"));
        assertEquals("Bind", text(center, R.id.tv_googleplus_bind));
        // The second callback, after the unbind, reports both flags false.
        assertEquals(uid + " email=false google=false", heard.get(1));
    }

    /** The role id shown is the logged-in account's: LoginOut and another login leave the row hidden. */
    @Test
    public void anotherAccountSeesNoRoleOfTheOneBefore() {
        support.server.addAccount("ed@example.com", "secret1");
        support.server.addAccount("fay@example.com", "secret2");
        login("ed@example.com", "secret1");
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r7");
        QuickGameManager.getInstance().submitRoleInfo(role);
        // The game's logout before the second account logs in.
        main.LoginOut();
        // Clears the first login's messages so the next login's ON_LOGIN wait needs a fresh one.
        UnityPlayer.sent.clear();
        login("fay@example.com", "secret2");
        QuickGameManager.getInstance().enterUserCenter(main);
        UserCenterActivity center = open(UserCenterActivity.class);
        // The role id submitted under the first account is not shown for the second, so the row is
        // hidden.
        assertEquals(View.GONE, center.findViewById(R.id.accountCenter_role_id).getVisibility());
    }

    /** Change password, and a bound account's menu path: bind opens the user center at once; a wrong old password is refused. */
    @Test
    public void anEmailAccountChangesItsPassword() {
        support.server.addAccount("cy@example.com", "secret1");
        login("cy@example.com", "secret1");
        // For an email account the bind item opens the user center directly, with no dialog.
        menu(R.id.tv_menu_bind);
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.tv_change_pwd);
        HWModifyPwActivity page = open(HWModifyPwActivity.class);
        type(page, R.id.et_old_password, "wrong12");
        type(page, R.id.et_new_password, "secret2");
        click(page, R.id.btn_submit);
        // The refusal arrives after a request, so this waits for the toast before checking its
        // text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong password", toast());
        assertFalse(page.isFinishing());
        type(page, R.id.et_old_password, "secret1");
        click(page, R.id.btn_submit);
        // A correct old password finishes the page and shows the changed-password toast.
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.qg_password_changed), toast());
    }

    /** Change the bound address: the old address's code (a wrong one refused), then the new address's, and the center shows the new one. */
    @Test
    public void anEmailAccountChangesItsBoundAddress() {
        support.server.addAccount("dee@example.com", "secret1");
        login("dee@example.com", "secret1");
        QuickGameManager.getInstance().enterUserCenter(main);
        UserCenterActivity center = open(UserCenterActivity.class);
        assertEquals("Change", text(center, R.id.tv_email_bind));
        click(center, R.id.tv_email_bind);
        // The change page is started for a result with request code 508.
        EmailBindChangeActivity page = openFor(center, EmailBindChangeActivity.class, 508);
        // Lets the page load the current address before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("dee@example.com", text(page, R.id.tv_old_phone));
        click(page, R.id.btn_send_code);
        // The old address's code is mailed with type 3, unlike the type 2 the bind helper reads
        // for the new address.
        waitFor(() -> support.server.lastMailCode("dee@example.com", 3) != null);
        String code = support.server.lastMailCode("dee@example.com", 3);
        type(page, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        click(page, R.id.btn_submit);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong or expired verification code", toast());
        type(page, R.id.et_code, code);
        click(page, R.id.btn_submit);
        // The correct old code moves the page on to the fragment that takes the new address.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.qg_main_content) instanceof EmailBindChangeFragment);
        ShadowLooper.idleMainLooper();

        submitWithMailedCode(page, "di@example.com");
        // Delivering the result makes the center show the new address.
        back(center, page);
        assertEquals("Email ( di@example.com )", text(center, R.id.tv_email));
    }
}
