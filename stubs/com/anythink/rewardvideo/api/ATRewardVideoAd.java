// Stand-in for the TopOn/AnyThink ad SDK: a rewarded video that loads when asked and plays through its callbacks.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onRewardedVideoAdFailed(new AdError("4001", "placement id is empty"));
                return;
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ATShowConfig config) {
        ATAdInfo info = new ATAdInfo(placementId, config.getScenarioId());
        if (!ready) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4003", "ad not ready"), info);
            return;
        }
        ready = false;
        System.out.println("[StandIn TopOn] reward video " + info + " ext=" + config.getShowCustomExt() + " extra=" + localExtra);
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        // Always grants the reward, once the play ends and before close. All of it happens on the
        // calling thread with nothing shown, unlike the real SDK, where these follow what the user
        // does on screen.
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        System.out.println("[StandIn TopOn] reward video scenario " + placementId + " " + scenarioId);
    }
}
