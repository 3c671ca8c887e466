// Stand-in for TikTok Login Kit: authorizes the account system property standin.tiktok.account names (else cancels)
// and answers, as TikTok does, with an intent to the redirect URI.
package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AuthApi {
    private final Activity activity;

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * No TikTok app or browser opens; the redirect intent is started at once, and the scope is
     * only printed, not granted.
     */
    public boolean authorize(AuthRequest request) {
        String account = System.getProperty("standin.tiktok.account");
        System.out.println("[StandIn TikTok] authorize client=" + request.clientKey + " scope=" + request.scope + " account=" + account);
        Uri.Builder redirect = Uri.parse(request.redirectUri).buildUpon();
        if (account == null || account.isEmpty()) redirect.appendQueryParameter("error", "access_denied");
        else redirect.appendQueryParameter("code", "ttcode-" + account + "-" + Integer.toHexString(request.clientKey.hashCode()));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, redirect.build()).setPackage(activity.getPackageName()));
        return true;
    }

    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUrl) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.toString().startsWith(redirectUrl)) return null;
        String code = data.getQueryParameter("code");
        return code != null ? new AuthResponse(code, 0, null) : new AuthResponse(null, -2, data.getQueryParameter("error"));
    }
}
