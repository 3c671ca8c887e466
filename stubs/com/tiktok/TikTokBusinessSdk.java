// Stand-in for TikTok Business: start-up, user identity and events; prints what it is given.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.EventName;

public class TikTokBusinessSdk {
    private static void print(String what) {
        System.out.println("[StandIn TikTok] " + what);
    }

    public static void initializeSdk(TTConfig config) {
        print("init appId=" + config.appId + " ttAppId=" + config.ttAppId + " autoIap=" + config.autoIap);
    }

    public static void startTrack() {
        print("startTrack");
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        print("identify " + externalId + " " + externalUserName + " " + phoneNumber + " " + email);
    }

    public static void logout() {
        print("logout");
    }

    public static void trackTTEvent(EventName event) {
        print("event " + event);
    }

    public static class TTConfig {
        private String appId;
        private String ttAppId;
        private boolean autoIap;

        /**
         * The context is ignored, unlike TikTok's TTConfig, which keeps the application context.
         */
        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            autoIap = true;
            return this;
        }
    }
}
