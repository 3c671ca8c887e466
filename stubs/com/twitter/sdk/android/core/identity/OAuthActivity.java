// Stand-in for Twitter Kit's authorize screen: signs in the account system property standin.twitter.account names, else cancels.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("standin.twitter.account");
        System.out.println("[StandIn Twitter] authorize account=" + account);
        if (account == null || account.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("screen_name", account));
        finish();
    }
}
