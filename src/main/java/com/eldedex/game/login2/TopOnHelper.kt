/*
 * Wraps the TopOn SDK for rewarded video. init starts the SDK from metadata, loadRewardVideo
 * creates and loads an ad, and showRewardVideo displays an ad that has finished loading. Load and
 * play events reach the caller through RewardVideoAdapter, which forwards every callback to a
 * TopOnManager.RewardVideoListener. It also hands over the loaded ad so the caller can keep it for
 * showRewardVideo. entryAdScenario records that a placement has entered a scenario.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Context
import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.eldedex.game.TopOnManager

/**
 * TopOn广告相关的工具
 */
object TopOnHelper {
    fun init(context: Context) {
        val appId: String? = MetaDataReader.getString(context, "TopOn_App_ID")
        val appKey: String? = MetaDataReader.getString(context, "TopOn_App_Key")
        // A missing app id, a missing app key, or an SDK class absent from the build each leave
        // TopOn uninitialized without raising an error.
        if (appId.isNullOrEmpty()) {
            return
        }
        if (appKey.isNullOrEmpty()) {
            return
        }
        try {
            Class.forName("com.anythink.core.api.ATSDK")
        } catch (e: ClassNotFoundException) {
            return
        }
        ATSDK.init(context.applicationContext, appId, appKey)
    }

    fun loadRewardVideo(
        activity: Activity,
        placementId: String,
        listener: TopOnManager.RewardVideoListener,
        localExtra: MutableMap<String?, Any?>?,
    ) {
        // Each call creates a new ad object and nothing here keeps it, so the listener's
        // onRewardedVideoAdLoaded(ad) is how the caller gets hold of it.
        val ad = ATRewardVideoAd(activity, placementId)
        if (localExtra != null) {
            ad.setLocalExtra(localExtra)
        }
        ad.setAdListener(RewardVideoAdapter(listener, ad))
        //Load ads
        ad.load()
    }

    fun showRewardVideo(
        ad: ATRewardVideoAd,
        activity: Activity,
        scenarioId: String?,
        customRewardExt: String?,
    ) {
        // If the ad is not ready, this only logs and the caller gets no callback. A null scenario
        // or custom extra is passed to the SDK as an empty string.
        if (ad.isAdReady()) {
            ad.show(
                activity,
                ATShowConfig.Builder()
                    .scenarioId(scenarioId ?: "")
                    .showCustomExt(customRewardExt ?: "")
                    .build()
            )
        } else {
            Log.d("GSTopOnImpl", "showRewardVideoAd: ad is not ready")
        }
    }

    fun entryAdScenario(placementId: String, scenario: String) {
        ATRewardVideoAd.entryAdScenario(placementId, scenario)
    }

    private class RewardVideoAdapter(
        private val listener: TopOnManager.RewardVideoListener,
        private val ad: ATRewardVideoAd
    ) : ATRewardVideoListener {
        /**
         * Errors are logged here before being forwarded; the other callbacks pass straight
         * through.
         */
        override fun onRewardedVideoAdFailed(adError: AdError) {
            Log.d("GSTopOnImpl", "onRewardedVideoAdFailed: $adError")
            listener.onRewardedVideoAdFailed(adError)
        }

        /**
         * The listener receives the plain loaded notice first, then the loaded ad itself.
         */
        override fun onRewardedVideoAdLoaded() {
            listener.onRewardedVideoAdLoaded()
            listener.onRewardedVideoAdLoaded(ad)
        }

        override fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) {
            Log.d("GSTopOnImpl", "onRewardedVideoAdPlayFailed: $adError")
            listener.onRewardedVideoAdPlayFailed(adError, adInfo)
        }

        override fun onReward(adInfo: ATAdInfo) {
            listener.onReward(adInfo)
        }

        override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdClosed(adInfo)
        }

        override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdPlayStart(adInfo)
        }

        override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdPlayEnd(adInfo)
        }

        override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdPlayClicked(adInfo)
        }
    }
}
