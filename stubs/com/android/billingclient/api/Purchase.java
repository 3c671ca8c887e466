// Stand-in for Google Play Billing: a purchase read from its JSON (productId or productIds,
// purchaseState, purchaseToken, orderId, obfuscatedAccountId/obfuscatedProfileId).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        parsed = new JSONObject(json);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = parsed.optJSONArray("productIds");
        if (ids == null) products.add(parsed.optString("productId"));
        else for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        return products;
    }

    public int getPurchaseState() {
        // Gives back the raw JSON value, or 0 when the key is absent. The real class maps the
        // stored state to its PurchaseState constants, which also include PENDING.
        return parsed.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String account = parsed.optString("obfuscatedAccountId", null);
        String profile = parsed.optString("obfuscatedProfileId", null);
        return account == null && profile == null ? null : new AccountIdentifiers(account, profile);
    }

    public String getOrderId() {
        return parsed.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
    }

    public static final class AccountIdentifiers {
        private final String accountId;
        private final String profileId;

        AccountIdentifiers(String accountId, String profileId) {
            this.accountId = accountId;
            this.profileId = profileId;
        }

        public String getObfuscatedAccountId() {
            return accountId;
        }

        public String getObfuscatedProfileId() {
            return profileId;
        }
    }
}
