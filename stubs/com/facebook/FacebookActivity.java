// Stand-in for Facebook Login's screen: signs in the account system property standin.facebook.account names, else cancels.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("standin.facebook.account");
        System.out.println("[StandIn Facebook] login " + getIntent().getStringArrayListExtra("permissions") + " account=" + account);
        if (account == null || account.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("account", account));
        finish();
    }
}
