// Stand-in for VK SDK's login screen: signs in the account system property standin.vk.account names, else cancels.
package com.vk.api.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKWebViewAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("standin.vk.account");
        System.out.println("[StandIn VK] login scopes=" + getIntent().getStringExtra("scopes") + " account=" + account);
        if (account == null || account.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("access_token", "vk-" + account)
                .putExtra("user_id", account.hashCode() & Integer.MAX_VALUE));
        finish();
    }
}
