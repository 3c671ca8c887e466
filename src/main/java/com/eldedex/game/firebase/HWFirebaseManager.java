package com.eldedex.game.firebase;

import android.content.Context;
import android.os.Bundle;

import com.eldedex.game.login2.HelpshiftHelper;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The SDK's Firebase entry: custom events to Firebase Analytics, the messaging token.
 */
public class HWFirebaseManager {
    private static HWFirebaseManager instance;
    private final Context context;
    private String token;

    private HWFirebaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HWFirebaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new HWFirebaseManager(context);
        }
        return instance;
    }

    public void logCustomEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Customer support's push gets the current messaging token. */
    public void onNewToken() {
        HelpshiftHelper.INSTANCE.registerPushToken(token);
    }

    /** Asks Firebase Messaging for the token; the game's callback gets it through onGetToken. */
    public void fetchToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            boolean ok = task.isSuccessful();
            if (ok) {
                setToken(task.getResult());
                onNewToken();
            }
            SdkCallbackHolder.INSTANCE.getFirebaseCallback().onGetToken(ok, ok ? token : null);
        });
    }
}
