// Stand-in for Helpshift support: install, push and user calls; prints what it is given.
package com.helpshift;

import android.app.Application;
import android.os.Build;

import java.util.Map;

public class Helpshift {
    private static void print(String what) {
        System.out.println("[StandIn Helpshift] " + what);
    }

    /**
     * Only the OS version check has an effect here; the config is printed, not applied as the real
     * SDK applies it.
     */
    public static void install(Application application, String appId, String domain, Map<String, Object> config) throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new UnsupportedOSVersionException("Android " + Build.VERSION.SDK_INT + " is not supported");
        }
        print("install appId=" + appId + " domain=" + domain + " " + config);
    }

    public static void registerPushToken(String token) {
        print("pushToken " + token);
    }

    public static void handlePush(Map<String, String> data) {
        print("push " + data);
    }

    public static void login(Map<String, String> user) {
        print("login " + user);
    }

    public static void logout() {
        print("logout");
    }
}
