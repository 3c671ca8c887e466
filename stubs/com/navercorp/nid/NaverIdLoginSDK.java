// Stand-in for Naver Login SDK: signs in the account system property standin.naver.account names, else cancels.
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {
    private static String clientId;
    private static String accessToken;
    private static NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;

    public static void initialize(Context context, String clientId, String clientSecret, String clientName) {
        System.out.println("[StandIn Naver] initialize clientId=" + clientId + " name=" + clientName);
        NaverIdLoginSDK.clientId = clientId;
    }

    /**
     * No login screen opens; the callback runs before authenticate returns, and the token is a
     * static held only in memory, not stored like Naver's session.
     */
    public static void authenticate(Context context, OAuthLoginCallback callback) {
        String account = System.getProperty("standin.naver.account");
        System.out.println("[StandIn Naver] login account=" + account);
        if (clientId == null || clientId.isEmpty()) {
            lastErrorCode = NidOAuthErrorCode.NOT_INITIALIZED;
            callback.onError(-1, "not initialized");
        } else if (account == null || account.isEmpty()) {
            lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL;
            callback.onFailure(200, "user_cancel");
        } else {
            lastErrorCode = NidOAuthErrorCode.NONE;
            accessToken = "naver-" + clientId + "-" + account;
            callback.onSuccess();
        }
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }
}
