// Stand-in for Google Sign-In's screen: signs in the account system property standin.google.account names, else cancels.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("standin.google.account");
        System.out.println("[StandIn Google] sign-in account=" + account);
        if (account == null || account.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent(getIntent()).setComponent(null).putExtra("account", account));
        }
        finish();
    }
}
