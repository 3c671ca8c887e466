/*
 * Forwards analytics calls to the singleton com.gamesdk.core.DataTowerManager.INSTANCE, with one
 * static method per operation: event tracking, timed events, user-profile updates, common
 * properties, and attribution or account ids. Each method passes its arguments on unchanged,
 * except the trackTimerEnd overloads, which choose between two target methods. This class has the
 * same simple name, DataTowerManager, so every call has to spell out the other class's full
 * package name.
 */
package com.eldedex.game;

import ai.datatower.analytics.OnDataTowerIdListener;
import ai.datatower.analytics.utils.PresetEvent;

import java.util.Map;

import org.json.JSONObject;

public class DataTowerManager {

    /**
     * Sends a bare event with no properties; the one-argument and map overloads reach different
     * methods of the same instance.
     */
    public static void track(String eventName){
        com.gamesdk.core.DataTowerManager.INSTANCE.track(eventName);
    }

    public static void track(String eventName, Map<String,Object> properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.track(eventName, properties);
    }

    /**
     * Starts a timed event keyed only by its name; the pause, resume and end methods below take
     * that same event name.
     */
    public static void trackTimerStart(String eventName){
        com.gamesdk.core.DataTowerManager.INSTANCE.startTimerEvent(eventName);
    }

    /**
     * When no properties are given, a new empty JSONObject is built on each call, so the target
     * always receives a non-null object.
     */
    public static void trackTimerEnd(String eventName){
        com.gamesdk.core.DataTowerManager.INSTANCE.trackTimerEndWithProperties(eventName, new JSONObject());
    }

    /**
     * Map properties go to trackTimerEnd, while JSONObject properties go to
     * trackTimerEndWithProperties below; the argument's static type picks the overload.
     */
    public static void trackTimerEnd(String eventName, Map<String,Object> properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.trackTimerEnd(eventName, properties);
    }

    public static void trackTimerEnd(String eventName, JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.trackTimerEndWithProperties(eventName, properties);
    }

    public static void trackTimerPause(String eventName){
        com.gamesdk.core.DataTowerManager.INSTANCE.trackTimerPause(eventName);
    }

    public static void trackTimerResume(String eventName){
        com.gamesdk.core.DataTowerManager.INSTANCE.trackTimerResume(eventName);
    }


    /**
     * The user* methods pass a JSONObject of profile properties straight to the matching profile
     * operation, except userUnset, which passes property names.
     */
    public static void userAdd(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.userAdd(properties);
    }

    public static void userAppend(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.userAppend(properties);
    }

    public static void userDelete(){
        com.gamesdk.core.DataTowerManager.INSTANCE.userDelete();
    }

    public static void userSet(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.userSet(properties);
    }

    public static void userSetOnce(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.userSetOnce(properties);
    }

    public static void userUniqAppend(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.userUniqAppend(properties);
    }

    /**
     * Varargs lets callers list any number of names; a call with none passes an empty array, not
     * null.
     */
    public static void userUnset(String ... properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.userUnset(properties);
    }

    public static void setAccountId(String accountId){
        com.gamesdk.core.DataTowerManager.INSTANCE.setAccountId(accountId);
    }

    public static void enableAutoTrack(PresetEvent event){
        com.gamesdk.core.DataTowerManager.INSTANCE.enableAutoTrack(event);
    }

    public static void disableAutoTrack(PresetEvent event){
        com.gamesdk.core.DataTowerManager.INSTANCE.disableAutoTrack(event);
    }

    public static void setStaticCommonProperties(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.setStaticCommonProperties(properties);
    }

    public static void clearStaticCommonProperties(){
        com.gamesdk.core.DataTowerManager.INSTANCE.clearStaticCommonProperties();
    }

    public static void setDynamicCommonProperties(JSONObject properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.setDynamicCommonProperties(properties);
    }

    public static void clearDynamicCommonProperties(){
        com.gamesdk.core.DataTowerManager.INSTANCE.clearDynamicCommonProperties();
    }

    /**
     * The id is not returned; it arrives later through the given listener.
     */
    public static void getDataTowerId(OnDataTowerIdListener callback){
        com.gamesdk.core.DataTowerManager.INSTANCE.getDataTowerId(callback);
    }

    /**
     * The set*Id methods each hand one third-party identifier string to the same instance.
     */
    public static void setAppsFlyerId(String appsFlyerId){
        com.gamesdk.core.DataTowerManager.INSTANCE.setAppsFlyerId(appsFlyerId);
    }

    public static void setAdjustId(String adjustId){
        com.gamesdk.core.DataTowerManager.INSTANCE.setAdjustId(adjustId);
    }

    public static void setFirebaseAppInstanceId(String firebaseAppInstanceId){
        com.gamesdk.core.DataTowerManager.INSTANCE.setFirebaseAppInstanceId(firebaseAppInstanceId);
    }

    public static void setTenjinId(String tenjinId){
        com.gamesdk.core.DataTowerManager.INSTANCE.setTenjinId(tenjinId);
    }

    public static void setKochavaId(String kochavaId){
        com.gamesdk.core.DataTowerManager.INSTANCE.setKochavaId(kochavaId);
    }
    /**
     * Price, currency code and extra properties are forwarded as given; nothing here converts or
     * rounds them.
     */
    public static void reportPurchaseSuccess(String transactionId, String productId, double price, String currencyCode, Map<String,Object> properties){
        com.gamesdk.core.DataTowerManager.INSTANCE.reportPurchaseSuccess(transactionId, productId, price, currencyCode, properties);
    }
}
