// Stand-in for Firebase Analytics: prints the events, user id and consent it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("[StandIn FirebaseAnalytics] event " + name + " {");
        if (params != null) {
            for (String key : params.keySet()) sb.append(' ').append(key).append('=').append(params.get(key));
        }
        // Only prints; Firebase Analytics queues events and uploads them in batches.
        System.out.println(sb.append(" }"));
    }

    public void setUserId(String id) {
        System.out.println("[StandIn FirebaseAnalytics] userId " + id);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        System.out.println("[StandIn FirebaseAnalytics] consent " + consent);
    }
}
