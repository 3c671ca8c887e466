/*
 * Exercises payment through MainActivity.PointOut and QuickGameManager.pay, the store SKU queries,
 * and the delivery of store purchases whose orders were left unfinished. BillingClient's static
 * calls decide the store side: payNextFlow lets the next purchase flow pay, and ownPurchase leaves
 * a purchase owned for a uid and order, which the SDK finds on its next store connection. Every
 * delivery reaches the Google purchase callback set in setUp, which records "sku:orderId:success"
 * in delivered. login gives a session, pay returns the first callback outcome, and orderNo pulls
 * the order number out of it.
 */
package com.eldedex.game;

import static com.eldedex.game.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.eldedex.game.bean.GoogleSku;
import com.eldedex.game.bean.QGOrderInfo;
import com.eldedex.game.bean.QGRoleInfo;
import com.eldedex.game.http.SDKHttpUtils;
import com.eldedex.game.login2.ApiCallback;
import com.eldedex.game.login2.ApiError;
import com.eldedex.game.login2.PurchaseManager;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.SessionManager;
import com.lanbevex.maiji.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Payment (PointOut), store queries and the restore of purchases paid but not delivered. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * PointOut payload for store product gem_60; one test swaps the money value for text.
     */
    private static final String POINT_OUT = "{\"orderId\":\"A100\",\"product_id\":\"gem_60\",\"myParam\":{\"money\":\"0.99\",\"server\":\"3\",\"name\":\"60 Gems\",\"gold\":\"60\",\"account\":\"p1\"}}";
    private SdkTestSupport support;
    private MainActivity main;
    private final List<String> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        // Reset first, because the billing controls are static and would otherwise carry one
        // test's armed flows and owned purchases into the next.
        BillingClient.reset();
        support = new SdkTestSupport();
        main = support.launch();
        SdkCallbackHolder.INSTANCE.setGooglePurchaseCallback((sku, orderId, success, data) -> delivered.add(sku + ":" + orderId + ":" + success));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Logs in through the server and the SDK's own login-data path; returns the uid. */
    private String login() {
        support.server.addAccount("p@x.com", "secret1");
        // One-slot array so the anonymous callback can hand back the reply; null means still
        // waiting, and a failure stores "" so the wait also ends.
        String[] data = new String[1];
        SDKHttpUtils.INSTANCE.post("/v1/user/login", Map.of("email", "p@x.com", "password", "secret1"), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                data[0] = result.optString("data");
            }

            @Override
            public void onFailed(ApiError error) {
                data[0] = "";
            }
        });
        idleUntil(() -> data[0] != null);
        // The login reply's data goes through the SDK's own parser, which must accept it for the
        // session to hold a uid.
        assertTrue(SessionManager.INSTANCE.parseLoginData(data[0], 13));
        return SessionManager.INSTANCE.getUserData().getUid();
    }

    private String toastAfterPointOut(String payInfo) {
        // Clearing toasts first makes a count above zero mean a toast from this PointOut call.
        ShadowToast.reset();
        main.PointOut(payInfo);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pays for goods through the SDK; returns "success|failed|cancel:orderNo[:message]". */
    private String pay(String goodsId) {
        QGOrderInfo order = new QGOrderInfo();
        order.setGoodsId(goodsId);
        order.setProductOrderId("G1");
        List<String> result = new ArrayList<>();
        QuickGameManager.getInstance().pay(main, order, new QGRoleInfo(), new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String extra, String orderId, String productCode, String productName) {
                result.add("success:" + orderId);
            }

            @Override
            public void onPayFailed(String extra, String orderId, String message) {
                result.add("failed:" + orderId + ":" + message);
            }

            @Override
            public void onPayCancel(String extra, String orderId, String message) {
                result.add("cancel:" + orderId);
            }
        });
        idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    private static String orderNo(String payResult) {
        // Takes the second ":" field, so "failed:O7:no stock" gives "O7".
        return payResult.split(":")[1];
    }

    @Test
    public void pointOutEndsUnpaidUnlessTheStorePaysThenTheOrderIsVerified() {
        login();
        // Without payNextFlow the store flow does not pay, so PointOut ends with "pay cancel" and
        // nothing is delivered.
        assertEquals("pay cancel", toastAfterPointOut(POINT_OUT));
        assertTrue(delivered.isEmpty());
        BillingClient.payNextFlow();
        // With a paid flow armed, PointOut succeeds and gem_60 reaches the purchase callback once.
        assertEquals("pay success", toastAfterPointOut(POINT_OUT));
        assertEquals(1, delivered.size());
        String[] purchase = delivered.get(0).split(":");
        assertEquals("gem_60", purchase[0]);
        // The order number given to the purchase callback must be marked verified on the server.
        assertTrue(support.server.orderVerified(purchase[1]));
        BillingClient.payNextFlow();
        // Buying the same product again succeeds only because the first purchase was consumed.
        assertTrue("consumed, so it can be bought again", pay("gem_60").startsWith("success:"));
    }

    /** Money that is not a number: PointOut ends without a throw and the order still reaches the server. */
    @Test
    public void pointOutWithMoneyThatIsNotANumberStillOrders() {
        login();
        toastAfterPointOut(POINT_OUT.replace("0.99", "abc"));
        // The order is still created even though the money field cannot be read as a number.
        assertTrue(support.server.requestLog.contains("/v1/auth/createOrder"));
    }

    @Test
    public void noOrderWithoutLogin() {
        // Without a session PointOut toasts the failure and never calls createOrder.
        assertEquals("pay fail mes:user is not logged in", toastAfterPointOut(POINT_OUT));
        assertFalse(support.server.requestLog.contains("/v1/auth/createOrder"));
    }

    @Test
    public void storeSkuQueriesDropAnUnknownId() {
        List<List<GoogleSku>> replies = new ArrayList<>();
        StoreManager.querySku(List.of("gem_60", "unknown"), replies::add);
        StoreManager.querySubsSku(List.of("vip_month"), replies::add);
        // Both replies are awaited; the first is read as the in-app reply and the second as the
        // subscription reply.
        idleUntil(() -> replies.size() == 2);
        // The unknown id is left out of the reply instead of failing the query.
        assertEquals(List.of("gem_60"), replies.get(0).stream().map(sku -> sku.skuId).collect(Collectors.toList()));
        assertEquals("vip_month", replies.get(1).get(0).skuId);
    }

    @Test
    public void anOwnedPurchaseOfAnUnfinishedOrderIsVerifiedAndDeliveredOnConnect() {
        String uid = login();
        // With no armed flow this pay cancels but still yields an order number, leaving an
        // unfinished order.
        String order = orderNo(pay("gem_60"));
        BillingClient.ownPurchase("gem_60", uid, order);
        // This pay connects to the store, which holds the owned purchase; the pay itself cancels,
        // but gem_60 is delivered as a success and its order is verified.
        assertTrue(pay("gem_300").startsWith("cancel:"));
        assertEquals(List.of("gem_60:" + order + ":true"), delivered);
        assertTrue(support.server.orderVerified(order));
        BillingClient.payNextFlow();
        // A fresh gem_60 purchase succeeds, which shows the restored purchase was consumed.
        assertTrue("restored purchase consumed", pay("gem_60").startsWith("success:"));
    }

    @Test
    public void restoreRefusesWrongGoodsAndReplaysAndSkipsFinishedOrders() {
        String uid = login();
        // Only the first pay below is paid; the next two cancel and leave unfinished orders.
        BillingClient.payNextFlow();
        String paid = orderNo(pay("gem_60"));
        String unpaid = orderNo(pay("gem_60"));
        String finished = orderNo(pay("gem_300"));
        // consumePurchase marks the third order finished.
        PurchaseManager.INSTANCE.consumePurchase(finished);
        assertTrue(PurchaseManager.INSTANCE.isOrderFinished(finished));
        delivered.clear();
        // Owned purchases: gem_60 for the already paid order, gem_300 for an order placed for
        // gem_60, and gem_300 for the finished order.
        BillingClient.ownPurchase("gem_60", uid, paid);
        BillingClient.ownPurchase("gem_300", uid, unpaid);
        BillingClient.ownPurchase("gem_300", uid, finished);
        pay("gem_60");
        // The paid order is delivered again with false, the mismatched goods are delivered with
        // false and left unverified, and the finished order is skipped with no delivery.
        assertEquals(List.of("gem_60:" + paid + ":false", "gem_300:" + unpaid + ":false"), delivered);
        assertFalse(support.server.orderVerified(unpaid));
        assertFalse(support.server.orderVerified(finished));
    }
}
