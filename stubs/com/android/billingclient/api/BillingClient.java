// Stand-in for Google Play Billing's client. It answers unpaid: a purchase flow ends USER_CANCELED
// unless the test called payNextFlow() first; then that one flow pays (purchaseState 1, the flow's
// obfuscated account/profile ids) and the product stays owned until consumed. Nothing is owned
// unless a flow paid or the test called ownPurchase(...). Products come from a small default list
// (gem_60, gem_300 in-app; vip_month subscription) to which a test may addProduct(...); reset()
// restores it all. Answers are posted to the main looper, like the real client's.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orderSeq;

    static {
        reset();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next purchase flow pays. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** Test hook: the player owns a paid, unconsumed purchase of productId made with these ids. */
    public static synchronized void ownPurchase(String productId, String accountId, String profileId) {
        owned.add(purchase(productId, accountId, profileId));
    }

    /** Test hook: one more product in the store's list. */
    public static synchronized void addProduct(String id, String type, String title, String description, long priceMicros, String currency) {
        products.add(new ProductDetails(id, type, title, description, priceMicros, currency));
    }

    /** Test hook: the default product list, nothing owned, the next flow unpaid. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNext = false;
        addProduct("gem_60", ProductType.INAPP, "60 Gems", "A pouch of 60 gems", 990000, "USD");
        addProduct("gem_300", ProductType.INAPP, "300 Gems", "A chest of 300 gems", 4990000, "USD");
        addProduct("vip_month", ProductType.SUBS, "VIP Month", "VIP for one month", 9990000, "USD");
    }

    /**
     * The context is ignored here, while the real builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK on the main looper, whereas the real client can fail to connect; no
     * disconnect is ever reported here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product p : params.products) {
                for (ProductDetails d : products) {
                    if (d.getProductId().equals(p.productId) && d.getProductType().equals(p.productType)) found.add(d);
                }
            }
        }
        post(() -> responseListener.onProductDetailsResponse(ok(), found));
    }

    /**
     * Shows no purchase screen. The outcome is decided at once from owned and payNext and posted
     * to the listener, and OK is returned even when the posted result is ITEM_ALREADY_OWNED or
     * USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.products == null || params.products.size() != 1 || params.products.get(0).details == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "one product's details are required");
        }
        String productId = params.products.get(0).details.getProductId();
        BillingResult result;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (ownedOf(productId) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned: " + productId);
            } else if (payNext) {
                payNext = false;
                Purchase p = purchase(productId, params.accountId, params.profileId);
                owned.add(p);
                bought = new ArrayList<>();
                bought.add(p);
                result = ok();
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled the purchase");
            }
        }
        List<Purchase> purchases = bought;
        post(() -> listener.onPurchasesUpdated(result, purchases));
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed;
        synchronized (BillingClient.class) {
            consumed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        BillingResult result = consumed ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "purchase not owned");
        post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (typeOf(p.getProducts().get(0)).equals(params.productType)) found.add(p);
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(ok(), found));
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Purchase ownedOf(String productId) {
        for (Purchase p : owned) if (p.getProducts().contains(productId)) return p;
        return null;
    }

    private static String typeOf(String productId) {
        for (ProductDetails d : products) if (d.getProductId().equals(productId)) return d.getProductType();
        return ProductType.INAPP;
    }

    private static Purchase purchase(String productId, String accountId, String profileId) {
        try {
            int n = ++orderSeq;
            JSONObject json = new JSONObject()
                    .put("orderId", String.format("GPA.3300-%04d-%04d-%05d", n / 10000 % 10000, n % 10000, n))
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1).put("acknowledged", false)
                    .putOpt("obfuscatedAccountId", accountId).putOpt("obfuscatedProfileId", profileId);
            String text = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            // The signature is just a Base64 SHA-256 of the JSON, not Google Play's RSA signature,
            // so checking it against the app's public key fails.
            return new Purchase(text, Base64.getEncoder().encodeToString(digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing, whereas the real builder throws IllegalArgumentException when no
         * listener is set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
