package com.sdk.core

import com.eldedex.game.login2.LoginTracker

/** The login funnel's steps, reported to the game's login trace listener. */
object LoginSteps {
    @JvmStatic
    fun activityStarting() = LoginTracker.track("login_activity_start")

    @JvmStatic
    fun activityCreated() = LoginTracker.track("login_activity_create")

    @JvmStatic
    fun loginStarted() = LoginTracker.track("login_start")

    @JvmStatic
    fun loginViewShown() = LoginTracker.track("login_view_show")
}
