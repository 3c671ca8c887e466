// Stand-in for the TopOn/AnyThink ad SDK: a splash ad that loads when asked, shows and is dismissed.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdEZListener listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    /**
     * The context and the timeout are ignored. In the real SDK the timeout caps how long the
     * splash load may take.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdEZListener listener, int timeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onNoAdError(new AdError("4001", "placement id is empty"));
                return;
            }
            ready = true;
            listener.onAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container, ATSplashSkipInfo skipInfo, ATShowConfig config) {
        if (!ready) {
            listener.onNoAdError(new AdError("4003", "ad not ready"));
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, config.getScenarioId());
        System.out.println("[StandIn TopOn] splash " + info + " ext=" + config.getShowCustomExt() + " extra=" + localExtra);
        // Nothing is added to the container and the skip info is ignored. Show and dismiss fire at
        // once, where the real SDK displays the splash until it closes.
        listener.onAdShow(info);
        listener.onAdDismiss(info, new ATSplashAdExtraInfo());
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        System.out.println("[StandIn TopOn] splash scenario " + placementId + " " + scenarioId);
    }
}
