/*
 * Sets up the TikTok Business SDK from manifest metadata and gates every tracking call on the
 * private initialized flag. Until init succeeds, login, registration, identify, logout and event
 * calls do nothing. init returns early when the package name or app ID is empty or the SDK class
 * cannot be loaded. trackLogin sends a login event and then identifies the user by uid and name
 * with empty phone and email. trackRegistration only sends the event. openType is not used by
 * either.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName

/**
 * TikTok 事件上报。
 */
internal object TikTokEventTracker {

    private var initialized = false

    fun init(activity: Activity) {
        val packageName = MetaDataReader.readString(activity, "TIKTOK_PACKAGE_NAME")
        val appId = MetaDataReader.readString(activity, "TIKTOK_APP_ID")
        val disableAutoIap = MetaDataReader.getBoolean(activity, "TT_DISABLE_AUTO_IAP")
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId)) return

        try {
            Class.forName("com.tiktok.TikTokBusinessSdk")
        } catch (_: Exception) {
            return
        }

        Log.d("GSTikTokEvent", "init $appId $packageName")
        val ttConfig = TikTokBusinessSdk.TTConfig(activity.applicationContext)
            .setAppId(packageName)
            .setTTAppId(appId.substring(2))
        // Automatic in-app purchase tracking is on unless TT_DISABLE_AUTO_IAP reads true.
        if (!disableAutoIap) ttConfig.enableAutoIapTrack()
        TikTokBusinessSdk.initializeSdk(ttConfig)
        TikTokBusinessSdk.startTrack()
        initialized = true
        Log.d("GSTikTokEvent", "init finish")
    }

    fun trackLogin(uid: String, userName: String, openType: String) {
        if (!initialized) return
        trackEvent(EventName.LOGIN)
        identify(uid, userName, "", "")
        Log.d("GSTikTokEvent", "identify")
    }

    fun trackRegistration(uid: String, userName: String, openType: String) {
        if (!initialized) return
        trackEvent(EventName.REGISTRATION)
        Log.d("GSTikTokEvent", "register")
    }

    fun identify(externalId: String, externalUserName: String?, phoneNumber: String?, email: String?) {
        if (!initialized) return
        TikTokBusinessSdk.identify(externalId, externalUserName, phoneNumber, email)
    }

    fun logout() {
        if (!initialized) return
        TikTokBusinessSdk.logout()
    }

    fun trackEvent(eventName: EventName) {
        if (!initialized) return
        TikTokBusinessSdk.trackTTEvent(eventName)
    }
}
