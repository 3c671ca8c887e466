/*
 * sendCode asks the server for a code and tells the view whether it was sent, passing only the
 * message on failure. bindEmail posts the email, code and password to bindMail. On success it
 * rebuilds the session from the answer's data with login type 13, the type the login presenters
 * use for email accounts, and then tells the view. A bind failure hands the whole ApiError to the
 * view.
 */
package com.sdk.core

import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.login2.AccountApi
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.BasePresenter
import com.eldedex.game.login2.SessionManager
import org.json.JSONObject

/** Binds an email (with its code of type 2 and a password) to the logged-in account. */
class BindEmailPresenter(view: BindEmailView) : BasePresenter<BindEmailPresenter.BindEmailView>(view) {

    fun sendCode(email: String, type: Int) = AccountApi.sendVerifyCode(email, type, object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            view?.onSendCodeSuccess()
        }

        override fun onFailed(error: ApiError) {
            view?.onSendCodeFailed(error.displayMessage())
        }
    })

    fun bindEmail(email: String, code: String, password: String) =
        SDKHttpUtils.post("/v1/auth/bindMail", mapOf("email" to email, "code" to code, "password" to password),
            object : ApiCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    // The session is replaced before onBindSuccess, so the view already sees the
                    // bound account when it reacts.
                    SessionManager.parseLoginData(result.optString("data"), 13)
                    view?.onBindSuccess()
                }

                override fun onFailed(error: ApiError) {
                    view?.onBindFailed(error)
                }
            })

    interface BindEmailView {
        fun onBindSuccess()
        fun onBindFailed(error: ApiError)
        fun onSendCodeSuccess()
        fun onSendCodeFailed(error: String)
    }
}
