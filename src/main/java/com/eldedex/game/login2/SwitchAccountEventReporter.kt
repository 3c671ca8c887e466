/*
 * Forwards account-switch and login lifecycle events to the listener returned by
 * SdkCallbackHolder.getSwitchAccountEventTraceListener(). The events cover Google, Facebook,
 * guest, email, the switch flow itself, password reset and third-party auth verification. Each
 * method writes a debug log under TAG, then sends one LoginEvent constant with a short message.
 * The listener is fetched again on every call, so no listener reference is stored here. Failure
 * reporters append the caller's error text directly after a comma.
 */
package com.eldedex.game.login2

import android.util.Log
import com.eldedex.game.listener.SwitchAccountEventTraceListener

object SwitchAccountEventReporter {

    /**
     * The shared log tag, so every event line here can be filtered together in logcat.
     */
    private const val TAG = "SwitchAccountEvent"

    /**
     * The error is joined without a space, so "timeout" becomes the message "google login
     * failed,timeout".
     */
    fun reportGoogleLoginFailed(error: String){
        Log.d(TAG, "switchGoogleLoginFinishWithFail")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_FAILED,
            "google login failed,$error"
        )
    }

    /**
     * Sends the success event with a fixed message that carries no detail from the caller.
     */
    fun reportGoogleLoginSuccess(){
        Log.d(TAG, "switchGoogleLoginFinishWithSuccess")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_SUCCESS,
            "google login success"
        )
    }

    fun reportGoogleLoginStart(){
        Log.d(TAG, "switchGoogleLoginStart")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_START,
            "google login start"
        )
    }

    /**
     * Cancel is reported as its own event, separate from failure, so the listener can tell the two
     * apart.
     */
    fun reportGoogleLoginCancel(){
        Log.d(TAG, "switchGoogleLoginFinishWithCancel")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_CANCEL,
            "google login cancel"
        )
    }

    /**
     * Builds its message the same way as the Google failure, with the "facebook login failed,"
     * prefix.
     */
    fun reportFacebookLoginFailed(error: String){
        Log.d(TAG, "switchFbLoginFinishWithFail")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_FAILED,
            "facebook login failed,$error"
        )
    }

    fun reportFacebookLoginSuccess(){
        Log.d(TAG, "switchFbLoginFinishWithSuccess")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_SUCCESS,
            "facebook login success"
        )
    }

    /**
     * Marks the start of the Facebook flow; a matching success, failure or cancel event is
     * expected to follow from the caller.
     */
    fun reportFacebookLoginStart(){
        Log.d(TAG, "switchFbLoginStart")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_START,
            "facebook login start"
        )
    }

    fun reportFacebookLoginCancel(){
        Log.d(TAG, "fbLoginFinishWithCancel")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_CANCEL,
            "facebook login cancel"
        )
    }

    /**
     * guest login events
     */
    fun reportGuestLoginSuccess(){
        Log.d(TAG, "switchGuestLoginFinishWithSuccess")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_SUCCESS,
            "guest login success"
        )
    }

    /**
     * The caller's error is appended after "guest login failed," with no separator space.
     */
    fun reportGuestLoginFailed(error: String){
        Log.d(TAG, "switchGuestLoginFinishWithFail")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_FAILED,
            "guest login failed,$error"
        )
    }

    /**
     * Guest has start, success and failure reporters here, but no cancel reporter.
     */
    fun reportGuestLoginStart(){
        Log.d(TAG, "switchGuestLoginStart")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_START,
            "guest login start"
        )
    }

    /**
     * Switch Login Events
     */
    fun reportSwitchSuccess(){
        Log.d(TAG, "switchLoginFinishWithSuccess")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_SUCCESS,
            "switch success"
        )
    }

    /**
     * Unlike the other failure reporters, this one adds no prefix: the nullable error is passed on
     * as the whole message, so the listener may receive null.
     */
    fun reportSwitchLoginFailed(error: String?){
        Log.d(TAG, "switchLoginFinishWithFail")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_FAILED,
            error
        )
    }

    /**
     * Ends the switch flow with the cancel event and the fixed text "switch cancel".
     */
    fun reportSwitchCancel(){
        Log.d(TAG, "switchLoginFinishWithCancel")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_CANCEL,
            "switch cancel"
        )
    }

    /**
     * Sent when the login view is shown, independent of which login method is later picked.
     */
    fun reportShowLoginView(){
        Log.d(TAG, "switch ShowLoginView")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.SHOW_LOGIN_VIEW,
            "show login view"
        )
    }

    /**
     * Records the tap on the switch-account button before any login flow begins.
     */
    fun reportSwitchClick(){
        Log.d(TAG, "click SwitchAccount")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.CLICK_SWITCH,
            "click switch btn"
        )
    }

    /**
     * Records a back action on the login view as CLICK_VIEW_BACK.
     */
    fun reportLoginViewBack(){
        Log.d(TAG, "switchLoginViewOnBack")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.CLICK_VIEW_BACK,
            "click back"
        )
    }

    /**
     * Email Login events
     */
    fun reportEmailLoginSuccess(){
        Log.d(TAG, "switchEmailLoginFinishWithSuccess")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_SUCCESS,
            "email login success"
        )
    }

    /**
     * Appends the error after "email login failed," in the same way as the other method-specific
     * failures.
     */
    fun reportEmailLoginFailed(error: String){
        Log.d(TAG, "switchEmailLoginFinishWithFail")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_FAILED,
            "email login failed,$error"
        )
    }

    fun reportEmailLoginStart(){
        Log.d(TAG, "switchEmailLoginStart")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_START,
            "email login start"
        )
    }

    /**
     * reset password events
     */
    fun reportResetPasswordSuccess(){
        // The log text here starts with "switch " followed by a space, unlike most other entries,
        // which can matter for log searches.
        Log.d(TAG, "switch resetPasswordFinishWithSuccess")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_SUCCESS,
            "reset password success"
        )
    }

    /**
     * The message becomes "reset password failed," followed directly by the caller's error.
     */
    fun reportResetPasswordFailed(error: String){
        Log.d(TAG, "switch resetPasswordFinishWithFail")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_FAILED,
            "reset password failed,$error"
        )
    }

    fun reportResetPasswordStart(){
        Log.d(TAG, "switch resetPasswordStart")
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_START,
            "reset password start"
        )
    }

    /**
     * three login auth events
     */
    fun reportThirdLoginAuthSuccess(loginType: String){
        // The loginType is written into the log line, so the chosen branch can be checked from
        // logcat.
        Log.d(TAG, "switch threeLoginAuthFinishWithSuccess:$loginType")
        // Google is the default; only the exact string "6" selects the Facebook event, so "5" or
        // "" still report Google.
        var eventName: SwitchAccountEventTraceListener.LoginEvent = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_SUCCESS
        if (loginType == "6"){
            eventName = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_SUCCESS
        }

        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            eventName,
            "third login auth success"
        )
    }

    fun reportThirdLoginAuthFailed(loginType: String,error: String){
        Log.d(TAG, "switch threeLoginAuthFinishWithFail:$loginType")
        // Uses the same "6" test as the success case, so any other value reports
        // GOOGLE_LOGIN_VERIFY_FAILED.
        var eventName: SwitchAccountEventTraceListener.LoginEvent = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_FAILED
        if (loginType == "6"){
            eventName = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_FAILED
        }

        // The message prefix is shared by both providers; only the event constant tells Google and
        // Facebook apart.
        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            eventName,
            "third login auth failed,$error"
        )
    }

    fun reportThirdLoginAuthStart(loginType: String){
        Log.d(TAG, "switchThreeLoginAuthStart:$loginType")
        // Chooses the start event with the same rule, so the start, success and failure events for
        // one flow agree when given the same loginType.
        var eventName: SwitchAccountEventTraceListener.LoginEvent = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_START
        if (loginType == "6"){
            eventName = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_START
        }

        SdkCallbackHolder.getSwitchAccountEventTraceListener().onEvent(
            eventName,
            "third login auth start"
        )
    }

}
