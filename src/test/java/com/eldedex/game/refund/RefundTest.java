/*
 * Robolectric tests in which a login for an account that owes refunded orders stops at
 * RefundRePayActivity, starting on BanTipsFragment. The pay button lists the owed orders from the
 * server. Each row's pay button goes through a confirm dialog into a purchase, set up beforehand
 * by static BillingClient calls. Only Start game, reached after the server's list comes back
 * empty, sends ON_LOGIN. A local open() keeps the last ActivityController so a test can pause and
 * resume the gate.
 */
package com.eldedex.game.refund;

import static com.eldedex.game.SdkTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.eldedex.game.R;
import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.login.HWLoginActivity;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.BanTipsFragment;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.RefundCompletedFragment;
import com.eldedex.game.login2.RefundOrderListFragment;
import com.eldedex.game.login2.SessionManager;
import com.eldedex.game.login2.WaitingDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A login that owes refunded orders waits at the re-pay screens until every order is paid again. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    private SdkTestSupport support;
    private MainActivity main;
    private String uid;

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
        // BillingClient keeps purchase setup in static state, so it is reset before each test.
        BillingClient.reset();
        support = new SdkTestSupport();
        main = support.launch();
        AgreementPrefs.INSTANCE.saveAgreed(main);
        // One account owing one refunded order, "R1" for 0.99. The second test adds a second
        // order.
        uid = support.server.addAccount("deb@x.com", "secret1");
        support.server.addRefundDebt("deb@x.com", "R1", "gem_60", "60 Gems", "0.99");
    }

    @After
    public void tearDown() {
        HeartBeatHelper.INSTANCE.stop();
        support.stop();
    }


    private static boolean gameTold(String type) {
        // Checks every recorded message without clearing the list, so a message sent at any point
        // in the test counts.
        return UnityPlayer.sent.stream().anyMatch(line -> line.contains("(" + type + ";"));
    }

    /** The last screen opened, to take it through its lifecycle. */
    private static ActivityController<?> opened;

    /**
     * Unlike SdkTestSupport.open, this waits for the next started activity, asserts its class,
     * builds it from that intent, and stores the controller in opened.
     */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened = controller;
        return controller.get();
    }

    /** Unity's Login() with the account typed in, or with the saved token; the login stops at the ban tips. */
    private RefundRePayActivity logIn(boolean typed) {
        main.Login();
        HWLoginActivity host = open(HWLoginActivity.class);
        if (typed) {
            ((EditText) host.findViewById(R.id.et_email)).setText("deb@x.com");
            ((EditText) host.findViewById(R.id.et_password)).setText("secret1");
            // The one-second advance keeps the login button from treating this tap as a double
            // tap.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            host.findViewById(R.id.btn_login).performClick();
        }
        // Whichever way the login is made, it ends in the gate on its ban tips, with the login
        // screen closing and the game not yet told.
        RefundRePayActivity gate = open(RefundRePayActivity.class);
        assertTrue(shown(gate) instanceof BanTipsFragment);
        assertTrue(host.isFinishing());
        assertFalse(gameTold("ON_LOGIN"));
        return gate;
    }

    private static Fragment shown(RefundRePayActivity gate) {
        // Idling first commits pending fragment transactions. The first non-hidden fragment is
        // returned, or null if none.
        ShadowLooper.idleMainLooper();
        return gate.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().orElse(null);
    }

    /** Pay on the ban tips: the server's list of owed orders. */
    private static ListView owed(RefundRePayActivity gate, int count) {
        gate.findViewById(R.id.btn_start_pay).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = gate.findViewById(R.id.lv_list);
        // The list loads from the server asynchronously, so the test waits until it holds the
        // expected number of rows.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** A row's pay button, then OK on its dialog. */
    private static Dialog rePay(ListView list, int row) {
        // Builds the row view straight from the adapter rather than relying on the ListView's
        // laid-out children.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_to_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void aDebtorPaysTheRefundedOrderAgainBeforeTheGameHearsOfTheLogin() throws Exception {
        RefundRePayActivity gate = logIn(true);
        // A rotation starts the gate anew, on its ban tips alone.
        ActivityController<RefundRePayActivity> turned = Robolectric.buildActivity(RefundRePayActivity.class, gate.getIntent()).setup().recreate();
        // A recreate leaves only one fragment, the ban tips. This copy of the gate is then
        // destroyed so only the original gate remains.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
        turned.pause().stop().destroy();
        // The next purchase flow completes with a payment.
        BillingClient.payNextFlow();
        // opened still holds the gate's controller, because owed and rePay start no activity.
        ActivityController<?> gateLife = opened;
        rePay(owed(gate, 1), 0);
        // Home while the payment is checked; the list reloaded from the server is empty: the debt is
        // cleared there.
        gateLife.pause().stop();
        // The completed screen appears while the gate is stopped.
        waitFor(() -> shown(gate) instanceof RefundCompletedFragment);
        gateLife.start().resume();
        gate.onBackPressed();
        // Back on the completed screen does not finish the gate.
        assertFalse("only Start game leaves the gate", gate.isFinishing());
        assertTrue(support.server.requestLog.contains("/v1/auth/verifyPurchase"));
        // After the debt is cleared, the session's tips id is 0.
        assertEquals(0L, SessionManager.INSTANCE.getTipsId());
        assertFalse(gameTold("ON_LOGIN"));

        gate.findViewById(R.id.btn_start_game).performClick();
        waitFor(() -> gameTold("ON_LOGIN"));
        String login = UnityPlayer.sent.stream().filter(l -> l.contains("(ON_LOGIN;")).findFirst().get();
        // The uid is read from the JSON between the first '{' and the last '}' of the ON_LOGIN
        // message.
        assertEquals(uid, new JSONObject(login.substring(login.indexOf('{'), login.lastIndexOf('}') + 1)).getString("uid"));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void anUnpaidRePayLeavesTheDebtExitLogsOutAndTheGateHoldsUntilNoOrderIsLeft() {
        support.server.addRefundDebt(uid, "R2", "gem_300", "300 Gems", "4.99");
        // An owned purchase of the other goods, for order R2, exists before the row for the first
        // order is paid. No payNextFlow is set up, so that flow does not pay.
        BillingClient.ownPurchase("gem_300", uid, "R2");
        RefundRePayActivity gate = logIn(true);
        Dialog dialog = rePay(owed(gate, 2), 0);
        // The test waits for the bujiaoOrder request and for the waiting dialog to close before
        // checking that nothing was verified.
        waitFor(() -> support.server.requestLog.contains("/v1/auth/bujiaoOrder") && !WaitingDialog.INSTANCE.isShowing(gate));
        assertFalse("neither another goods' purchase nor an unpaid flow is verified",
                support.server.requestLog.contains("/v1/auth/verifyPurchase"));
        dialog.findViewById(R.id.btn_cancel).performClick();
        gate.onBackPressed();
        // Cancelling the dialog and pressing back returns to the ban tips, whose exit button
        // closes the gate and ends the session.
        assertTrue(shown(gate) instanceof BanTipsFragment);
        gate.findViewById(R.id.btn_exit).performClick();
        assertTrue(gate.isFinishing());
        assertFalse(SessionManager.INSTANCE.isLoggedIn());
        assertFalse(gameTold("ON_LOGIN"));

        // Both orders are still owed at the next login; paying one keeps the game waiting.
        RefundRePayActivity again = logIn(false);
        ListView list = owed(again, 2);
        BillingClient.payNextFlow();
        rePay(list, 0);
        // Paying one order reloads the list with one row left. The gate stays on the order list,
        // and the game still hears no login.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(shown(again) instanceof RefundOrderListFragment);
        assertFalse(gameTold("ON_LOGIN"));
    }
}
