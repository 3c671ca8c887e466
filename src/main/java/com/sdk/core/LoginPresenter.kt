/*
 * Each login path goes through loginRequest, which passes the path, parameters and login type to
 * AccountApi.login and turns its two outcomes into view calls. By default success calls
 * onAccountLoginSuccess; quickLogin supplies its own step. Token login, code sending, password
 * reset and invite activation make their own calls. Reset leads into login on success, and
 * activation reports through EventBus instead of the view. Every view call here goes through
 * view?, so answers that arrive after the view is gone are dropped.
 */
package com.sdk.core

import com.eldedex.game.GameSdk
import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.login2.AccountApi
import com.eldedex.game.login2.EventBus
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.BasePresenter
import com.eldedex.game.login2.ActionEvent
import com.eldedex.game.login2.SessionManager
import org.json.JSONObject

/** The login screen's server calls; each login answer fills the session and saves its login type. */
class LoginPresenter(view: LoginView) : BasePresenter<LoginPresenter.LoginView>(view) {

    fun login(email: String, password: String) =
        loginRequest("/v1/user/login", mapOf("email" to email, "password" to password), 13)

    /** A guest who needs no activation goes on to the bind suggestion. */
    fun quickLogin() = loginRequest("/v1/user/guestLogin", mapOf("deviceId" to GameSdk.getInstance().deviceId), 1) {
        // A guest with needActive true goes to onAccountLoginSuccess; otherwise it goes to the
        // bind check. A null userData counts as not needing activation.
        if (SessionManager.userData?.needActive == true) onAccountLoginSuccess() else postGuestBindCheck()
    }

    fun thirdLogin(openType: String, uid: String, userName: String?, accessToken: String, appToken: String) =
        loginRequest("/v1/user/thirdLogin", mapOf("openType" to openType, "openId" to uid, "userName" to userName,
            "accessToken" to accessToken, "appToken" to appToken), openType.toIntOrNull() ?: 0)

    fun register(email: String, password: String, code: String?, inviteCode: String) =
        loginRequest("/v1/user/register", mapOf("email" to email, "password" to password, "code" to code, "inviteCode" to inviteCode), 13)

    /**
     * Login type 13 matches the password login, so a code login is saved as an email login.
     */
    fun loginWithCode(verifyCode: String, username: String, email: String, pass: String, code: String) =
        loginRequest("/v1/user/codeLogin", mapOf("email" to email, "code" to verifyCode), 13)

    /** The saved token logs in again; a refused token is forgotten. */
    fun loginWithToken(token: String) =
        AccountApi.loginWithToken(token, { view?.onLoginComplete() }, { view?.onAutoLoginFailed(it) })

    fun sendCode(email: String, type: Int) = AccountApi.sendVerifyCode(email, type, object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            view?.onSendCodeSuccess(email, type)
        }

        override fun onFailed(error: ApiError) {
            view?.onSendCodeFailed(email, type, error.displayMessage())
        }
    })

    /** A new password that the server takes logs the account in. */
    fun resetPassword(email: String, password: String, code: String) =
        SDKHttpUtils.post("/v1/user/resetPassword", mapOf("email" to email, "code" to code, "password" to password),
            object : ApiCallback<JSONObject> {
                // The new password goes through the normal email login, so success and failure
                // reach the view as for any login.
                override fun onSuccess(result: JSONObject) = login(email, password)

                override fun onFailed(error: ApiError) {
                    view?.onAccountLoginFailed(error.displayMessage())
                }
            })

    fun activate(inviteCode: String) = SDKHttpUtils.post("/v1/auth/activate", mapOf("inviteCode" to inviteCode),
        object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Success posts the action with a null message and the flag true; failure posts
                // the server's message instead.
                EventBus.getInstance().post(ActionEvent("action.active_invite_code", null, true))
            }

            override fun onFailed(error: ApiError) {
                EventBus.getInstance().post(ActionEvent("action.active_invite_code", error.displayMessage()))
            }
        })

    private fun loginRequest(path: String, params: Map<String, Any?>, loginType: Int,
                             done: LoginView.() -> Unit = { onAccountLoginSuccess() }) =
        AccountApi.login(path, params, loginType, { view?.done() }, { view?.onAccountLoginFailed(it) })

    interface LoginView {
        fun onAccountLoginSuccess()
        fun onAccountLoginFailed(error: String)
        fun onLoginComplete()
        fun onAutoLoginFailed(tip: String)
        fun onSendCodeSuccess(account: String, type: Int)
        fun onSendCodeFailed(account: String, type: Int, error: String)
        fun postGuestBindCheck()
        fun showToast(message: String)
    }
}
