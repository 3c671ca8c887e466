// Stand-in for the TopOn/AnyThink ad SDK: auto-loaded interstitials; each placement reloads after it is shown.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Set;

public class ATInterstitialAutoAd {
    /**
     * The static set holds loaded placements for the whole process, and loads never fail for no
     * fill as real network loads can.
     */
    private static final Set<String> ready = new HashSet<>();
    private static ATInterstitialAutoLoadListener loadListener;

    public static void init(Activity activity, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        loadListener = listener;
        for (String id : placementIds) load(id);
    }

    private static void load(String id) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                loadListener.onInterstitialAutoLoadFail(id, new AdError("4001", "placement id is empty"));
                return;
            }
            ready.add(id);
            loadListener.onInterstitialAutoLoaded(id);
        });
    }

    public static void show(Activity activity, String placementId, ATInterstitialAutoEventListener listener) {
        if (!ready.remove(placementId)) {
            listener.onInterstitialAdVideoError(new AdError("4003", "placement not loaded"));
            return;
        }
        // Runs show, video start, video end and close at once on the calling thread, with no ad on
        // screen and never a click.
        ATAdInfo info = new ATAdInfo(placementId, null);
        System.out.println("[StandIn TopOn] auto interstitial " + info);
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
        load(placementId);
    }
}
