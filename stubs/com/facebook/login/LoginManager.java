// Stand-in for Facebook Login: opens the login screen for result and turns its answer into a token for the app id in meta-data.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private String applicationId;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String account = data == null ? null : data.getStringExtra("account");
            // The token is built here from the account name, not issued by Facebook: the user id
            // is the name's hash as unsigned 32 bits, so a hash of -1 gives 4294967295.
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else if (account == null) callback.onError(new FacebookException("login failed"));
            else callback.onSuccess(new LoginResult(new AccessToken("fbtoken-" + account, applicationId,
                    Long.toString(account.hashCode() & 0xffffffffL))));
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        try {
            applicationId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.getMessage());
        }
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }
}
