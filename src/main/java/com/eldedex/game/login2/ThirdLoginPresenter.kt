package com.eldedex.game.login2

import com.eldedex.game.http.SDKHttpUtils
import org.json.JSONObject

/**
 * The stand-alone provider screens' server calls: the saved token first; a refused token sends the
 * screen back to the provider's sign-in, whose account logs in through /v1/user/thirdLogin.
 */
open class ThirdLoginPresenter<V : ThirdLoginPresenter.View>(view: V, private val openType: String) : BasePresenter<V>(view) {

    fun autoLogin(token: String) {
        lateinit var auto: AutoLoginPresenter
        auto = AutoLoginPresenter(object : AutoLoginPresenter.AutoLoginView {
            override fun onAutoLoginSuccess() {
                auto.persistLoginData()
                if (SessionManager.isLoggedIn()) view?.onLoginFinished() else view?.onRetryLogin("")
            }

            override fun onAutoLoginFailed(error: ApiError) {
                AccountStore.getInstance().clear()
                view?.onRetryLogin(error.displayMessage())
            }
        })
        auto.autoLogin(token)
    }

    protected fun thirdLogin(uid: String, userName: String, accessToken: String, appToken: String) =
        SDKHttpUtils.post("/v1/user/thirdLogin", mapOf("openType" to openType, "openId" to uid, "userName" to userName,
            "accessToken" to accessToken, "appToken" to appToken), object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (SessionManager.parseLoginData(result.optString("data"), openType.toInt()) && SessionManager.isLoggedIn()) {
                    view?.onLoginSuccess()
                } else {
                    view?.showError(ApiError(-1, "").displayMessage())
                }
            }

            override fun onFailed(error: ApiError) {
                view?.showError(error.displayMessage())
            }
        })

    interface View {
        fun onLoginSuccess()
        fun onLoginFinished()
        fun onRetryLogin(message: String)
        fun showError(msg: String)
    }
}
