/*
 * Wraps TopOn interstitials. load builds an ad for a placement, attaches optional local extras and
 * an adapter listener, then starts loading. show displays the ad only when it reports ready,
 * passing the scene and custom extra and using empty strings for null. enterScenario records entry
 * into a scenario for a placement. The adapter keeps the ad instance, so the listener's load
 * callback receives the object that callers later hand to show.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.eldedex.game.TopOnManager

internal object TopOnInterstitialHelper {

    /**
     * Forwards every SDK interstitial event unchanged to the listener. Only the two error
     * events are also logged.
     */
    internal class TopOnInterstitialAdapter(private val listener: TopOnManager.InterstitialListener, private val ad: ATInterstitial) : ATInterstitialListener {

        override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
            listener.onInterstitialAdClicked(adInfo)
        }

        override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
            listener.onInterstitialAdShow(adInfo)
        }

        override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
            listener.onInterstitialAdClose(adInfo)
        }

        override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {
            listener.onInterstitialAdVideoStart(adInfo)
        }

        override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {
            listener.onInterstitialAdVideoEnd(adInfo)
        }

        override fun onInterstitialAdVideoError(adError: AdError?) {
            Log.d("GSTopOnInterAdImpl", "onInterstitialAdVideoError: $adError")
            listener.onInterstitialAdVideoError(adError)
        }

        /**
         * Both load overloads are called, the no-argument one first, so a listener can act on
         * either form.
         */
        override fun onInterstitialAdLoaded() {
            listener.onInterstitialAdLoaded()
            listener.onInterstitialAdLoaded(ad)
        }

        override fun onInterstitialAdLoadFail(adError: AdError?) {
            Log.d("GSTopOnInterAdImpl", "onInterstitialAdLoadFail: $adError")
            listener.onInterstitialAdLoadFail(adError)
        }
    }

    @JvmStatic
    fun load(activity: Activity, placementId: String, listener: TopOnManager.InterstitialListener, localMap: Map<String, Any>?) {
        val ad = ATInterstitial(activity, placementId)
        // Extras and the listener are set before load() so the request carries them and its events
        // reach the adapter.
        localMap?.let { ad.setLocalExtra(it) }
        ad.setAdListener(TopOnInterstitialAdapter(listener, ad))
        ad.load()
    }


    @JvmStatic
    fun show(ad: ATInterstitial, activity: Activity, scene: String?, extra: String?) {
        if (ad.isAdReady) {
            val builder = ATShowConfig.Builder()
            builder.scenarioId(scene ?: "")
            builder.showCustomExt(extra ?: "")
            ad.show(activity, builder.build())
        } else {
            // A not-ready ad is only logged, and the listener gets no callback for it.
            Log.d("GSTopOnInterAdImpl", "showInterstitialAd: ad is not ready")
        }
    }

    @JvmStatic
    fun enterScenario(placementId: String, scenarioId: String) {
        ATInterstitial.entryAdScenario(placementId, scenarioId)
    }

}
