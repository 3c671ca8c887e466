/*
 * Logs each login-screen event under the tag GSLoginTracker and passes the same event name and
 * message to the listener that SdkCallbackHolder returns. Each named helper only fixes the event
 * name, and only the error helpers carry a message.
 */
package com.eldedex.game.login2

import android.util.Log

/** The login screens' events, passed to the game's login trace listener. */
object LoginTracker {
    /**
     * msg defaults to "", so events without detail reach the listener with an empty message.
     */
    fun track(event: String, msg: String = "") {
        Log.d("GSLoginTracker", "$event $msg")
        SdkCallbackHolder.getLoginEventTraceListener().onEvent(event, msg)
    }

    fun trackLoginCreate() = track("login_view_create")
    fun trackLoginShow() = track("login_view_show")
    fun trackBackPressed() = track("login_view_back")
    fun trackGoogleClick() = track("google_login_start")
    fun trackGoogleLoginSuccess() = track("google_login_success")
    fun trackGoogleLoginCancel() = track("google_login_cancel")
    fun trackGoogleLoginError(error: String) = track("google_login_failed", error)
    fun trackFacebookClick() = track("facebook_login_start")
    fun trackFacebookLoginSuccess() = track("facebook_login_success")
    fun trackFacebookLoginCancel() = track("facebook_login_cancel")
    fun trackFacebookLoginError(error: String) = track("facebook_login_failed", error)
}
