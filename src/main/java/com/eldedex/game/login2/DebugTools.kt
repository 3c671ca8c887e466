package com.eldedex.game.login2

import android.util.Log

/** Logs the SDK's session state (GameServerClient calls it before each request in debug mode). */
object DebugTools {
    @JvmStatic
    fun dump() {
        val s = SessionManager
        Log.d("GSDebugTools", "productCode=${s.sessionKey} baseUrl=${GameServerClient.baseUrl} ready=${s.ready} " +
                "loggedIn=${s.isLoggedIn()} uid=${s.userData?.uid} loginTypes=${s.initData.loginTypes} role=${s.roleInfo}")
    }
}
