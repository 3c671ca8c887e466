/*
 * Email, guest and third-party logins all go through the private login(). It posts to the server
 * and, on success, keeps the answer's data string and login type in pending instead of making them
 * the session. The screen can then compare getNewUid() with the current account and call either
 * completeSwitch, which logs out the old token and parses pending into SessionManager, or
 * handleSwitchFailure, which drops it. A later successful login replaces whatever is held, and
 * resetPassword leads into loginWithAccount.
 */
package com.gamesdk.core

import com.eldedex.game.GameSdk
import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.login2.AccountApi
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.BasePresenter
import com.eldedex.game.login2.SdkCallbackHolder
import com.eldedex.game.login2.SessionManager
import com.eldedex.game.login2.SwitchAccountEventReporter as Reporter
import org.json.JSONObject

/**
 * The switch screen's logins, on the normal login paths. An answer is held, not made the session:
 * completeSwitch does that once the screen knows it is another account.
 */
class SwitchAccountPresenter(view: SwitchAccountView) : BasePresenter<SwitchAccountPresenter.SwitchAccountView>(view) {
    /**
     * This holds the raw data JSON of the last successful login, or null when nothing is held.
     */
    private var pending: String? = null
    /**
     * This is the login type kept with pending: 13 for email, 1 for guest, or the numeric open
     * type.
     */
    private var pendingType = 0

    /**
     * It reads userData.uid from the held JSON. With nothing held, or with no userData object, the
     * result is "". A held string that is not JSON makes the JSONObject constructor throw.
     */
    fun getNewUid(): String = pending?.let { JSONObject(it).optJSONObject("userData")?.optString("uid") } ?: ""

    fun loginWithAccount(email: String, password: String) {
        Reporter.reportEmailLoginStart()
        login("/v1/user/login", mapOf("email" to email, "password" to password), 13,
            Reporter::reportEmailLoginSuccess, Reporter::reportEmailLoginFailed)
    }

    fun quickLogin() {
        Reporter.reportGuestLoginStart()
        login("/v1/user/guestLogin", mapOf("deviceId" to GameSdk.getInstance().deviceId), 1,
            Reporter::reportGuestLoginSuccess, Reporter::reportGuestLoginFailed)
    }

    fun thirdLogin(openType: String, uid: String, userName: String, accessToken: String, appToken: String) {
        Reporter.reportThirdLoginAuthStart(openType)
        // An open type that is not a number is kept with type 0; "32", for example, gives 32.
        login("/v1/user/thirdLogin", mapOf("openType" to openType, "openId" to uid, "userName" to userName,
            "accessToken" to accessToken, "appToken" to appToken), openType.toIntOrNull() ?: 0,
            { Reporter.reportThirdLoginAuthSuccess(openType) }, { Reporter.reportThirdLoginAuthFailed(openType, it) })
    }

    /** Sends the e-mail code (type 4: password reset). */
    fun sendCode(email: String, type: Int) = AccountApi.sendVerifyCode(email, type, object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            view?.onSendCodeSuccess(email, type)
        }

        override fun onFailed(error: ApiError) {
            view?.onSendCodeFailed(email, type, error.displayMessage())
        }
    })

    /** The new password with the mailed code; taken, it logs that account in. */
    fun resetPassword(email: String, password: String, code: String) {
        Reporter.reportResetPasswordStart()
        SDKHttpUtils.post("/v1/user/resetPassword", mapOf("email" to email, "code" to code, "password" to password),
            object : ApiCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    Reporter.reportResetPasswordSuccess()
                    // After a reset, the new password goes through the email login, so its answer
                    // is held like any other switch login.
                    loginWithAccount(email, password)
                }

                override fun onFailed(error: ApiError) {
                    Reporter.reportResetPasswordFailed(error.displayMessage())
                    view?.onLoginFailed(error.displayMessage())
                }
            })
    }

    /** The old token ends on the server; the held answer becomes the session. */
    fun completeSwitch() {
        // Both outcomes of the logout are ignored, and the held answer becomes the session without
        // waiting for the server's reply.
        SDKHttpUtils.post("/v1/auth/logout", mapOf("authToken" to SessionManager.authToken), object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {}

            override fun onFailed(error: ApiError) {}
        })
        // With nothing held, the method stops here, after the logout request has gone out.
        SessionManager.parseLoginData(pending ?: return, pendingType)
        // Clearing pending means a second call has nothing to apply.
        pending = null
    }

    /** The held answer is dropped; the current session stays. */
    fun handleSwitchFailure(message: String?) {
        pending = null
        // The game's switch listener gets code -1, and a null message is passed as "".
        SdkCallbackHolder.getSwitchAccountListener().onSwitchFailure(-1, message ?: "")
    }

    private fun login(path: String, params: Map<String, Any?>, loginType: Int, success: () -> Unit, failed: (String) -> Unit) =
        SDKHttpUtils.post(path, params, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // optString gives "" when the answer has no data field, and that empty string is
                // then held.
                pending = result.optString("data")
                pendingType = loginType
                success()
                view?.onLoginSuccess()
            }

            override fun onFailed(error: ApiError) {
                failed(error.displayMessage())
                view?.onLoginFailed(error.displayMessage())
            }
        })

    interface SwitchAccountView {
        fun onLoginSuccess()
        fun onLoginFailed(error: String)
        fun onSendCodeSuccess(account: String, type: Int)
        fun onSendCodeFailed(account: String, type: Int, error: String)
    }
}
