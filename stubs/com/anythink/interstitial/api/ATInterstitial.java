// Stand-in for the TopOn/AnyThink ad SDK: an interstitial that loads when asked and plays through its callbacks.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Every non-empty placement id loads on the next main-loop turn. The real SDK fetches from
        // ad networks, so a load can fail for lack of fill or network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onInterstitialAdLoadFail(new AdError("4001", "placement id is empty"));
                return;
            }
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ATShowConfig config) {
        if (!ready) {
            listener.onInterstitialAdVideoError(new AdError("4003", "ad not ready"));
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, config.getScenarioId());
        System.out.println("[StandIn TopOn] interstitial " + info + " ext=" + config.getShowCustomExt() + " extra=" + localExtra);
        // Runs the whole ad at once on the calling thread, and never calls
        // onInterstitialAdClicked. The real SDK shows the ad on screen and calls these as the user
        // watches and closes it.
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        System.out.println("[StandIn TopOn] interstitial scenario " + placementId + " " + scenarioId);
    }
}
