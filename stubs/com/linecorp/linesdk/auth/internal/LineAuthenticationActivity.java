// Stand-in for LINE SDK's login screen: signs in the account system property standin.line.account names, else cancels.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("standin.line.account");
        System.out.println("[StandIn LINE] login channel=" + getIntent().getStringExtra("channelId") + " account=" + account);
        if (account == null || account.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("account", account).putExtra("channelId", getIntent().getStringExtra("channelId")));
        finish();
    }
}
