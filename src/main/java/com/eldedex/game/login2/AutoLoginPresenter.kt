/*
 * Posts an auth token to the auto-login endpoint, stores the JSON response on success and reports
 * the outcome to the attached view. getUid and persistLoginData both read the stored response's
 * "data" field, so they return "" or do nothing until a login has succeeded or setResponse was
 * called.
 */
package com.eldedex.game.login2

import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.http.bean.LoginData
import com.google.gson.Gson
import org.json.JSONObject

class AutoLoginPresenter(view: AutoLoginView) : BasePresenter<AutoLoginPresenter.AutoLoginView>(view) {

    private var loginResponse: JSONObject? = null

    fun autoLogin(authToken: String) {
        SDKHttpUtils.post("/v1/user/autoLogin", HashMap<String, Any>().apply {
            put("authToken", authToken)
        }, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The response is stored before the view is notified, so a view that calls getUid
                // or persistLoginData from onAutoLoginSuccess already sees it.
                setResponse(result)
                view?.onAutoLoginSuccess()
            }

            override fun onFailed(error: ApiError) {
                view?.onAutoLoginFailed(error)
            }
        })
    }

    fun getUid(): String {
        return loginResponse?.let {
            var uid: String? = ""
            try {
                // A parse exception, a missing "data" field or a null userData all end in ""
                // rather than an exception.
                val loginData = Gson().fromJson(loginResponse!!.optString("data"), LoginData::class.java)
                uid = loginData?.userData?.uid
            } catch (e: Exception) {

            }
            uid ?: ""
        } ?: ""
    }

    fun setResponse(response: JSONObject?) {
        this.loginResponse = response
    }

    fun persistLoginData() {
        loginResponse?.let {
            val data = it.optString("data")
            // If there is no local token, or its loginType is null, 13 is passed as the login
            // type.
            SessionManager.parseLoginData(data, AccountStore.getInstance().getLocalToken()?.loginType ?: 13)
        }
    }

    interface AutoLoginView {
        /**
         * 自动登录成功
         */
        fun onAutoLoginSuccess()

        /**
         * 自动登录失败
         * @param error 错误信息
         */
        fun onAutoLoginFailed(error: ApiError)
    }
}
