// Stand-in for LINE SDK: the login screen's intent and the result read from its answer.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

public final class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String account = intent == null ? null : intent.getStringExtra("account");
        if (account == null) {
            return new LineLoginResult(intent == null ? LineApiResponseCode.CANCEL : LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null, null);
        }
        String channelId = intent.getStringExtra("channelId");
        // The profile and token are built from the account name, not fetched from LINE: account
        // "a" hashes to 97, giving user ID U61 and token line-<channel>-a.
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile("U" + Integer.toHexString(account.hashCode()), account),
                new LineCredential(new LineAccessToken("line-" + channelId + "-" + account)));
    }
}
