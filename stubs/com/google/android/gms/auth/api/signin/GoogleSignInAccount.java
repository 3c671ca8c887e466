// Stand-in for Google Sign-In: a signed-in account; id and tokens are computed from the account name.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String account;
    private final String clientId;
    private final boolean email;

    GoogleSignInAccount(String account, String clientId, boolean email) {
        this.account = account;
        this.clientId = clientId;
        this.email = email;
    }

    public String getId() {
        return Long.toString(account.hashCode() & 0xffffffffL);
    }

    public String getIdToken() {
        // A plain string of account and client id, not the signed JWT Google issues.
        return "idtoken-" + account + "-" + clientId;
    }

    public String getServerAuthCode() {
        return "authcode-" + account;
    }

    public String getEmail() {
        return email ? account + "@gmail.com" : null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
