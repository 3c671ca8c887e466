// Stand-in for TapTap login: signs in the account system property standin.taptap.account names, else cancels.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;

public class TapLoginHelper {
    private static TapLoginResultCallback callback;
    private static AccessToken token;
    private static Profile profile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginError(AccountGlobalError error);

        void onLoginCancel();
    }

    public static void init(Context context, String clientId, LoginSdkConfig config) {
        System.out.println("[StandIn TapTap] init clientId=" + clientId + " region=" + config.regionType);
    }

    public static void registerLoginCallback(TapLoginResultCallback cb) {
        callback = cb;
    }

    /** The session of the last sign-in, kept while the setting still names that account. */
    public static AccessToken getCurrentAccessToken() {
        return token != null && token.access_token.equals("token-" + System.getProperty("standin.taptap.account")) ? token : null;
    }

    public static Profile getCurrentProfile() {
        return profile;
    }

    /**
     * No TapTap app or web page opens: the callback registered earlier runs before startTapLogin
     * returns, and the permissions are only printed, not requested.
     */
    public static void startTapLogin(Activity activity, String[] permissions) {
        String account = System.getProperty("standin.taptap.account");
        System.out.println("[StandIn TapTap] login " + Arrays.toString(permissions) + " account=" + account);
        if (account == null || account.isEmpty()) {
            callback.onLoginCancel();
            return;
        }
        token = new AccessToken("token-" + account, "mac-" + account);
        profile = new Profile(account);
        callback.onLoginSuccess(token);
    }
}
