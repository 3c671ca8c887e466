/*
 * Starts the AdMob SDK only when the manifest has an AdMob application ID and the MobileAds class
 * can be loaded. Otherwise it returns early. Once the SDK reports its status, the callback logs
 * the adapter names and sets a private flag.
 */
package com.eldedex.game.login2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.MobileAds

object AdMobInitializer {
    fun initialize(context: Context) {
        val appKey = MetaDataReader.readString(context, "com.google.android.gms.ads.APPLICATION_ID")
        if (TextUtils.isEmpty(appKey)) return

        try {
            // Looking the class up by name lets the app run without the ads library; a missing
            // class returns before MobileAds is touched.
            Class.forName("com.google.android.gms.ads.MobileAds")
        } catch (_: ClassNotFoundException) {
            Log.d("GSAdMobImpl", "no admob")
            return
        }

        MobileAds.initialize(context) { status ->
            Log.d("GSAdMobImpl", " init status " + status.adapterStatusMap.keys)
            initialized = true
        }
    }

    private var initialized = false
}
