package com.eldedex.game.login2

import android.util.Log
import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.http.bean.Agreement
import com.google.gson.Gson
import org.json.JSONObject

/** The account calls on the server that the screens' presenters make. */
object AccountApi {
    /** Fetches the agreement texts into SessionManager.agreement. */
    fun refreshAgreement() {
        SDKHttpUtils.post("/v1/sdk/agreement", null, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                SessionManager.agreement = Gson().fromJson(result.optString("data"), Agreement::class.java)
            }

            override fun onFailed(error: ApiError) {
                Log.w("GSAccountApi", "agreement $error")
            }
        })
    }

    fun sendVerifyCode(email: String, type: Int, callback: ApiCallback<JSONObject>) =
        SDKHttpUtils.post("/v1/user/sendMailCode", mapOf("email" to email, "sendType" to type), callback)

    fun changePassword(oldPassword: String, newPassword: String, callback: ApiCallback<JSONObject>) =
        SDKHttpUtils.post("/v1/auth/changePassword", mapOf("oldPassword" to oldPassword, "newPassword" to newPassword), callback)

    /** The user center's data (wallet) goes into SessionManager.userCenterData before the callback. */
    fun getUserInfo(callback: ApiCallback<JSONObject>) =
        SDKHttpUtils.post("/v1/auth/userInfo", null, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                SessionManager.parseUserCenterData(result.optString("data"))
                callback.onSuccess(result)
            }

            override fun onFailed(error: ApiError) = callback.onFailed(error)
        })

    /**
     * A login call: its answer fills the session under loginType, then loggedIn runs; failed gets
     * the message to show, also for an answer that holds no session.
     */
    fun login(path: String, params: Map<String, Any?>, loginType: Int, loggedIn: () -> Unit, failed: (String) -> Unit) =
        SDKHttpUtils.post(path, params, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (SessionManager.parseLoginData(result.optString("data"), loginType) && SessionManager.isLoggedIn()) {
                    loggedIn()
                } else {
                    failed(ApiError(-1, "").displayMessage())
                }
            }

            override fun onFailed(error: ApiError) = failed(error.displayMessage())
        })

    /**
     * The saved token logs in again; a refused token is forgotten. failed gets the refusal's message,
     * or "" when the answer holds no session.
     */
    fun loginWithToken(token: String, loggedIn: () -> Unit, failed: (String) -> Unit) {
        lateinit var auto: AutoLoginPresenter
        auto = AutoLoginPresenter(object : AutoLoginPresenter.AutoLoginView {
            override fun onAutoLoginSuccess() {
                auto.persistLoginData()
                if (SessionManager.isLoggedIn()) loggedIn() else failed("")
            }

            override fun onAutoLoginFailed(error: ApiError) {
                AccountStore.getInstance().clear()
                failed(error.displayMessage())
            }
        })
        auto.autoLogin(token)
    }

    fun bindAccount(token: String, callback: ApiCallback<JSONObject>) =
        SDKHttpUtils.post("/v1/auth/bindAccount", mapOf("token" to token), callback)
}
