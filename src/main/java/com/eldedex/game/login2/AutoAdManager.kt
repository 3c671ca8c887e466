/*
 * Wraps the AnyThink auto-loading reward video and interstitial APIs behind one object so callers
 * never pass their listeners to the SDK directly. Each init and show call wraps the caller's
 * listener in a forwarder class that relays every callback to that listener with the same
 * arguments. Only load results, reward grants and playback or video errors are also logged, all
 * under one log tag. The object holds no state of its own; any per-placement data, such as the
 * reward extras, is handed straight to the SDK.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.anythink.interstitial.api.ATInterstitialAutoEventListener
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener

object AutoAdManager {

    /**
     * The load forwarder passes load success or failure for each placement id in the array back to
     * the caller's listener.
     */
    fun initRewardVideo(activity: Activity, placementIdArr: Array<String>, listener: ATRewardVideoAutoLoadListener) {
        ATRewardVideoAutoAd.init(activity, placementIdArr, RewardVideoLoadForwarder(listener))
    }

    /**
     * A new map is built on each call with exactly two entries, user_id and user_custom_data, and
     * is handed to the SDK keyed by the given placement id.
     */
    fun setRewardExtra(placementId: String, userid: String, userdata: String){
        val extra: MutableMap<String, Any> = HashMap()
        extra["user_id"] = userid
        extra["user_custom_data"] = userdata
        ATRewardVideoAutoAd.setLocalExtra(placementId, extra)
    }

    /**
     * Every show call creates a new forwarder, so events for this showing reach only the listener
     * passed here.
     */
    fun showRewardVideo(activity: Activity, placementId: String, listener: ATRewardVideoAutoEventListener) {
        ATRewardVideoAutoAd.show(activity, placementId, RewardVideoEventForwarder(listener))
    }

    fun initInterstitial(activity: Activity, placementIdArr: Array<String>, listener: ATInterstitialAutoLoadListener) {
        ATInterstitialAutoAd.init(activity, placementIdArr, InterstitialLoadForwarder(listener))
    }

    fun showInterstitial(activity: Activity, placementId: String, listener: ATInterstitialAutoEventListener) {
        ATInterstitialAutoAd.show(activity, placementId, InterstitialEventForwarder(listener))
    }

    /**
     * Relays all six playback events; only onReward and onRewardedVideoAdPlayFailed are logged
     * before forwarding.
     */
    class RewardVideoEventForwarder(private val listener: ATRewardVideoAutoEventListener) : ATRewardVideoAutoEventListener() {
        override fun onReward(adInfo: ATAdInfo) {
            Log.d("GSTopOnAutoAdImpl", "onReward: adInfo=" + adInfo)
            listener.onReward(adInfo)
        }

        override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdClosed(adInfo)
        }

        override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdPlayClicked(adInfo)
        }

        override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdPlayEnd(adInfo)
        }

        override fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) {
            Log.d("GSTopOnAutoAdImpl", "onRewardedVideoAdPlayFailed: adError=$adError, adInfo=$adInfo")
            listener.onRewardedVideoAdPlayFailed(adError, adInfo)
        }

        override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
            listener.onRewardedVideoAdPlayStart(adInfo)
        }
    }

    /**
     * Logs both load outcomes with the placement id, then forwards them unchanged.
     */
    class RewardVideoLoadForwarder(private val listener: ATRewardVideoAutoLoadListener) : ATRewardVideoAutoLoadListener {
        override fun onRewardVideoAutoLoadFail(placementId: String, adError: AdError) {
            Log.d("GSTopOnAutoAdImpl", "onRewardVideoAutoLoadFail: placementId=$placementId, adError=$adError")
            listener.onRewardVideoAutoLoadFail(placementId, adError)
        }

        override fun onRewardVideoAutoLoaded(placementId: String) {
            Log.d("GSTopOnAutoAdImpl", "onRewardVideoAutoLoaded: placementId=$placementId")
            listener.onRewardVideoAutoLoaded(placementId)
        }
    }

    /**
     * Relays all six interstitial events; only onInterstitialAdVideoError is logged, and it
     * carries an error but no ad info.
     */
    class InterstitialEventForwarder(private val listener: ATInterstitialAutoEventListener) : ATInterstitialAutoEventListener() {
        override fun onInterstitialAdClicked(adInfo: ATAdInfo) {
            listener.onInterstitialAdClicked(adInfo)
        }

        override fun onInterstitialAdClose(adInfo: ATAdInfo) {
            listener.onInterstitialAdClose(adInfo)
        }

        override fun onInterstitialAdShow(adInfo: ATAdInfo) {
            listener.onInterstitialAdShow(adInfo)
        }

        override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo) {
            listener.onInterstitialAdVideoEnd(adInfo)
        }

        override fun onInterstitialAdVideoError(adError: AdError) {
            Log.d("GSTopOnAutoAdImpl", "onInterstitialAdVideoError: adError=$adError")
            listener.onInterstitialAdVideoError(adError)
        }

        override fun onInterstitialAdVideoStart(adInfo: ATAdInfo) {
            listener.onInterstitialAdVideoStart(adInfo)
        }
    }

    /**
     * Same pattern as the reward video load forwarder: log the outcome with the placement id, then
     * forward.
     */
    class InterstitialLoadForwarder(private val listener: ATInterstitialAutoLoadListener) : ATInterstitialAutoLoadListener {
        override fun onInterstitialAutoLoadFail(placementId: String, adError: AdError) {
            Log.d("GSTopOnAutoAdImpl", "onInterstitialAutoLoadFail: placementId=$placementId, adError=$adError")
            listener.onInterstitialAutoLoadFail(placementId, adError)
        }

        override fun onInterstitialAutoLoaded(placementId: String) {
            Log.d("GSTopOnAutoAdImpl", "onInterstitialAutoLoaded: placementId=$placementId")
            listener.onInterstitialAutoLoaded(placementId)
        }
    }

}
