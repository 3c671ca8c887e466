package com.eldedex.game.user.activity

import com.eldedex.game.login2.LoginTracker

/** The user center's trace events, to the game's login trace listener. */
object UserCenterTracker {
    fun trackResume() = LoginTracker.track("user_center_show")
}
