// Stand-in for Epic Online Services account login: signs in the account system property standin.epic.account names, else cancels.
package com.epicgames.mobile.eossdk;

import android.app.Activity;

public final class EOSAuth {
    public interface Callback {
        void onLoginSuccess(String accountId, String displayName, String accessToken);

        void onLoginCancel();

        void onLoginError(String message);
    }

    public static void login(Activity activity, String clientId, Callback callback) {
        String account = System.getProperty("standin.epic.account");
        System.out.println("[StandIn Epic] login client=" + clientId + " account=" + account);
        if (clientId == null || clientId.isEmpty()) callback.onLoginError("client id is not set");
        else if (account == null || account.isEmpty()) callback.onLoginCancel();
        else callback.onLoginSuccess(Integer.toHexString(account.hashCode()), account, "eos-" + clientId + "-" + account);
    }
}
