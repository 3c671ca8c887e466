package com.eldedex.game.login2

import android.util.Log
import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.http.bean.Agreement
import com.qg.gson.Gson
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

    fun preload() = refreshAgreement()

    fun refresh() = refreshAgreement()

    fun prepare() = refreshAgreement()

    fun loadAgreement() = refreshAgreement()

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

    fun bindAccount(token: String, callback: ApiCallback<JSONObject>) =
        SDKHttpUtils.post("/v1/auth/bindAccount", mapOf("token" to token), callback)
}
