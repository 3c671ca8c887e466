/*
 * Starts ThinkingData analytics with the app ID and server URL read from manifest metadata. It
 * returns quietly when the TDAnalytics class cannot be loaded.
 */
package com.eldedex.game.login2

import android.content.Context
import cn.thinkingdata.analytics.TDAnalytics

object ThinkingDataInitializer {
    fun initialize(context: Context) {
        try {
            // Any exception from the class lookup, not only ClassNotFoundException, stops
            // initialization.
            Class.forName("cn.thinkingdata.analytics.TDAnalytics")
        } catch (_: Exception) {
            return
        }

        val appId = MetaDataReader.readString(context, "TD_APP_ID")
        val serverUrl = MetaDataReader.readString(context, "TD_SERVER_URL")
        TDAnalytics.init(context, appId, serverUrl)
        initialized = true
    }

    private var initialized = false
}
