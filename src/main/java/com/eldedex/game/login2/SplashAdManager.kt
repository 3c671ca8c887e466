/*
 * Wraps the AnyThink splash ad API for loading, showing and entering ad scenarios. loadSplashAd
 * creates the ad with a listener that relays each event to the caller's
 * TopOnManager.SplashAdEZListener, and on load also hands over the ad object, which the caller
 * later passes to showSplashAd.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdEZListener
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.eldedex.game.TopOnManager

object SplashAdManager {
    fun loadSplashAd(activity: Activity, placementId: String, listener: TopOnManager.SplashAdEZListener, timeoutMs: Int, extras: Map<String, Any>?) {
        // Holds the ad so the load callback can hand it to the listener.
        lateinit var splashAd: ATSplashAd
        // The listener only relays events; onAdLoaded sends two calls in order, the plain load
        // notice first and then the loaded ad itself.
        val splashAdListener = object : ATSplashAdEZListener() {
            override fun onAdDismiss(
                adInfo: ATAdInfo,
                splashAdExtraInfo: ATSplashAdExtraInfo
            ) {
                listener.onAdDismiss(adInfo, splashAdExtraInfo)
            }

            override fun onAdLoaded() {
                listener.onAdLoaded()
                listener.onSplashAdLoaded(splashAd)
            }

            override fun onNoAdError(adError: AdError) {
                Log.d("GSTopOnSplashAdImpl", "onNoAdError: $adError")
                listener.onNoAdError(adError)
            }

            override fun onAdShow(adInfo: ATAdInfo) {
                listener.onAdShow(adInfo)
            }

            override fun onAdClick(adInfo: ATAdInfo) {
                listener.onAdClick(adInfo)
            }
        }
        // The ad is stored before loadAd, because onAdLoaded reads it from this variable.
        splashAd = ATSplashAd(activity, placementId, splashAdListener, timeoutMs)
        // Local extras are applied only when a map was given, and they are set before loadAd
        // starts the request.
        extras?.let(splashAd::setLocalExtra)
        splashAd.loadAd()
    }

    fun showSplashAd(adItem: ATSplashAd, activity: Activity, container: ViewGroup, scenario: String?, customExt: String?) {
        // When the ad is not ready, showing is skipped with only a log line, so a call made before
        // onAdLoaded shows nothing. A null scenario or custom ext becomes an empty string in the
        // show config.
        if (adItem.isAdReady) {
            adItem.show(
                activity,
                container,
                null,
                ATShowConfig.Builder()
                    .scenarioId(scenario ?: "")
                    .showCustomExt(customExt ?: "")
                    .build()
            )
        } else {
            Log.d("GSTopOnSplashAdImpl", "showSplashAd: ad is not ready")
        }
    }

    /**
     * Reports entry into the given scenario for this placement through the static ATSplashAd call;
     * no ad instance is needed.
     */
    fun entryScenario(placementId: String, scenario: String) {
        ATSplashAd.entryAdScenario(
            placementId,
            scenario
        )
    }
}
