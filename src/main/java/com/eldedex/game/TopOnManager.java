/*
 * Exposes static load and show calls for splash, rewarded video and interstitial ads, each
 * forwarding to a singleton helper: SplashAdManager, TopOnHelper, TopOnInterstitialHelper or
 * AutoAdManager. For the manual formats, a load call takes a listener whose added loaded method
 * hands back the ad object. The matching show call takes that same object plus an activity, scene
 * and referer. The auto-ad path differs: init registers ad unit ids with a load listener, and show
 * selects by scene, so the caller holds no ad object.
 */
package com.eldedex.game;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdEZListener;
import com.eldedex.game.login2.AutoAdManager;
import com.eldedex.game.login2.SplashAdManager;
import com.eldedex.game.login2.TopOnHelper;
import com.eldedex.game.login2.TopOnInterstitialHelper;

import java.util.Map;

public class TopOnManager {

    /**
     * This is an abstract class rather than an interface because the base listener it extends is a
     * class; subclasses must also implement onSplashAdLoaded, which receives the ad that
     * showSplashAd takes.
     */
    public static abstract class SplashAdEZListener extends ATSplashAdEZListener{
        public abstract void onSplashAdLoaded(ATSplashAd splashAd);
    }

    /**
     * Adds a loaded callback carrying the ATRewardVideoAd that showRewardVideoAd expects.
     */
    public interface RewardVideoListener extends ATRewardVideoListener{
        public void onRewardedVideoAdLoaded(ATRewardVideoAd rewardedVideoAd);
    }

    /**
     * Likewise hands back the ATInterstitial that showInterstitialAd takes.
     */
    public interface InterstitialListener extends ATInterstitialListener{
        public void onInterstitialAdLoaded(ATInterstitial interstitial);
    }

    /**
     * The listener is passed before loadInterval and localMap, so the argument order differs from
     * this method's own signature.
     */
    public static void loadSplashAd(Activity activity, String adPlacementId, int loadInterval, Map<String,Object> localMap, SplashAdEZListener listener){
        SplashAdManager.INSTANCE.loadSplashAd(activity, adPlacementId, listener, loadInterval, localMap);
    }

    public static void showSplashAd(ATSplashAd splashAd, Activity activity, ViewGroup splashContainer, String scene, String referer){
        SplashAdManager.INSTANCE.showSplashAd(splashAd, activity, splashContainer, scene, referer);
    }

    public static void loadRewardVideoAd(Activity activity, String adPlacementId, Map<String,Object> localMap, RewardVideoListener listener){
        TopOnHelper.INSTANCE.loadRewardVideo(activity, adPlacementId, listener, localMap);
    }

    public static void showRewardVideoAd(ATRewardVideoAd rewardedVideoAd, Activity activity, String scene, String referer){
        TopOnHelper.INSTANCE.showRewardVideo(rewardedVideoAd, activity, scene, referer);
    }

    public static void loadInterstitialAd(Activity activity, String adPlacementId, Map<String,Object> localMap, InterstitialListener listener){
        TopOnInterstitialHelper.INSTANCE.load(activity, adPlacementId, listener, localMap);
    }

    public static void showInterstitialAd(ATInterstitial interstitialAd, Activity activity, String scene, String referer){
        TopOnInterstitialHelper.INSTANCE.show(interstitialAd, activity, scene, referer);
    }

    /**
     * There is one scenario-entry call per format; each forwards a placement id and scenario name
     * to the helper that owns that format.
     */
    public static void splashAdEntryAdScenario(String placementId, String scenario){
        SplashAdManager.INSTANCE.entryScenario(placementId, scenario);
    }

    public static void rewardVideoAdEntryAdScenario(String placementId, String scenario){
        TopOnHelper.INSTANCE.entryAdScenario(placementId, scenario);
    }
    public static void interstitialAdEntryAdScenario(String placementId, String scenario){
        TopOnInterstitialHelper.INSTANCE.enterScenario(placementId, scenario);
    }

    public static void initRewardVideoAutoAd(Activity activity, String[] adUnitIdList, ATRewardVideoAutoLoadListener listener){
        AutoAdManager.INSTANCE.initRewardVideo(activity, adUnitIdList, listener);
    }

    public static void showRewardVideoAutoAd(Activity activity, String scene, ATRewardVideoAutoEventListener listener){
        AutoAdManager.INSTANCE.showRewardVideo(activity, scene, listener);
    }

    /**
     * Sets a scene's user id and custom data for auto rewarded video; nothing here enforces
     * calling it before or after show.
     */
    public static void rewardVideoAutoAdSetLocalExtra(String scene, String userId, String customData){
        AutoAdManager.INSTANCE.setRewardExtra(scene, userId, customData);
    }

    public static void initInterstitialAutoAd(Activity activity, String[] adUnitIdList, ATInterstitialAutoLoadListener listener){
        AutoAdManager.INSTANCE.initInterstitial(activity, adUnitIdList, listener);
    }

    public static void showInterstitialAutoAd(Activity activity, String scene, ATInterstitialAutoEventListener listener){
        AutoAdManager.INSTANCE.showInterstitial(activity, scene, listener);
    }
}
