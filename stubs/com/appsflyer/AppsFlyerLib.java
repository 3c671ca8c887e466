// Stand-in for AppsFlyer attribution: start-up with a dev key, in-app events; prints what it is given.
package com.appsflyer;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener listener;
    private int launches;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        System.out.println("[StandIn AppsFlyer] init devKey=" + devKey + " " + context.getPackageName());
        return this;
    }

    public void start(Context context) {
        if (devKey == null) throw new IllegalStateException("AppsFlyer start before init");
        System.out.println("[StandIn AppsFlyer] start");
        if (listener == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        // Always reports an organic install. is_first_launch is true only on the first start in
        // this process, while the real SDK reads it from the attribution servers and keeps it
        // across app launches.
        data.put("is_first_launch", launches++ == 0);
        listener.onConversionDataSuccess(data);
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        System.out.println("[StandIn AppsFlyer] event " + name + " " + (values == null ? Collections.emptyMap() : values));
    }
}
