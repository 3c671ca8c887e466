package com.eldedex.game.login2

import android.app.Activity
import android.content.Context
import android.util.Log
import com.eldedex.game.firebase.HWFirebaseManager

private const val TAG = "GSDmaConsent"

/** The DMA consent given on the consent screen, held for the app until the screen releases it. */
object DmaConsentManager {
    private var consent: Pair<Boolean, Boolean>? = null

    fun getInstance() = this

    fun updateConsent(ad: Boolean, userData: Boolean) {
        consent = ad to userData
    }

    fun release(appId: String?) {
        Log.d(TAG, "release $appId ad/userData=$consent")
        consent = null
    }
}

/** Hands the consent to the analytics that take it (Firebase Analytics' consent mode). */
object DmaConsentReporter {
    fun getInstance() = this

    fun updateConsent(ctx: Context, ad: Boolean, userData: Boolean) {
        HWFirebaseManager.getInstance(ctx).setConsent(ad, userData)
    }
}

object DmaOptionNotifier {
    fun release(activity: Activity) {
        Log.d(TAG, "closed ${activity.javaClass.simpleName}")
    }
}
