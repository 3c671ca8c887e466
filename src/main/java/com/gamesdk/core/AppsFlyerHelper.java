/*
 * One shared instance holds the conversion listener and an application context. init reads the dev
 * key. With a key, it stores the context and starts the AppsFlyer SDK with whichever listener was
 * set before. logEvent sends events only after such an init, because it checks the stored context.
 */
package com.gamesdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.eldedex.game.login2.MetaDataReader;

import java.util.Map;

/**
 * AppsFlyer attribution: started from the manifest's AppsFlyer_DevKey; silent without it.
 */
public class AppsFlyerHelper {
    /**
     * The instance is created eagerly when the class loads, and getInstance always returns it.
     */
    private static final AppsFlyerHelper INSTANCE = new AppsFlyerHelper();
    private AppsFlyerConversionListener conversionListener;
    /**
     * This stays null until init finds a dev key, so it also marks whether the SDK was started.
     */
    private Context context;

    public static AppsFlyerHelper getInstance() {
        return INSTANCE;
    }

    /** Takes effect at init, so the game sets it before the SDK starts. */
    public void setConversionListener(AppsFlyerConversionListener conversionListener) {
        this.conversionListener = conversionListener;
    }

    public void init(Context context) {
        String devKey = MetaDataReader.INSTANCE.readString(context, "AppsFlyer_DevKey");
        // A missing or empty key returns before the context is stored, so every later logEvent
        // call does nothing.
        if (TextUtils.isEmpty(devKey)) return;
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        AppsFlyerLib.getInstance().init(devKey, conversionListener, this.context).start(this.context);
    }

    public void logEvent(String name, Map<String, Object> values) {
        if (context == null) return;
        AppsFlyerLib.getInstance().logEvent(context, name, values);
    }
}
