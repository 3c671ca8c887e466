package com.eldedex.game.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The SDK's Firebase entry: custom events to Firebase Analytics.
 */
public class HWFirebaseManager {
    private static HWFirebaseManager instance;
    private final Context context;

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
}
