// Stand-in for VK SDK: opens the login screen for result and reads the token from its answer.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.util.Collection;

public final class VK {
    private static final int AUTH_CODE = 282;

    /**
     * Always opens the web login screen; the VK SDK opens the VK app instead when it is installed.
     */
    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent(activity, VKWebViewAuthActivity.class).putExtra("scopes", scopes.toString()), AUTH_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_CODE) return false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onLogin(new VKAccessToken(data.getIntExtra("user_id", 0), data.getStringExtra("access_token")));
        } else {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        }
        return true;
    }
}
