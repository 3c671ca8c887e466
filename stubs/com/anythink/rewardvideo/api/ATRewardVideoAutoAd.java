// Stand-in for the TopOn/AnyThink ad SDK: auto-loaded rewarded videos; each placement reloads after it is shown.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATRewardVideoAutoAd {
    private static final Set<String> ready = new HashSet<>();
    /**
     * The extras are only printed in show. Nothing else reads them.
     */
    private static final Map<String, Map<String, Object>> extras = new HashMap<>();
    private static ATRewardVideoAutoLoadListener loadListener;

    public static void init(Activity activity, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
        for (String id : placementIds) load(id);
    }

    private static void load(String id) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                loadListener.onRewardVideoAutoLoadFail(id, new AdError("4001", "placement id is empty"));
                return;
            }
            ready.add(id);
            loadListener.onRewardVideoAutoLoaded(id);
        });
    }

    public static void setLocalExtra(String placementId, Map<String, Object> extra) {
        extras.put(placementId, extra);
    }

    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        ATAdInfo info = new ATAdInfo(placementId, null);
        if (!ready.remove(placementId)) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4003", "placement not loaded"), info);
            return;
        }
        System.out.println("[StandIn TopOn] auto reward video " + info + " extra=" + extras.get(placementId));
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        // A loaded placement always plays through and rewards at once on the calling thread. The
        // real SDK shows the ad and calls back as it plays.
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
        load(placementId);
    }
}
