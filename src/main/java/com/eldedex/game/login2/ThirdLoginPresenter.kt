package com.eldedex.game.login2

/**
 * The stand-alone provider screens' server calls: the saved token first; a refused token sends the
 * screen back to the provider's sign-in, whose account logs in through /v1/user/thirdLogin.
 */
open class ThirdLoginPresenter<V : ThirdLoginPresenter.View>(view: V, private val openType: String) : BasePresenter<V>(view) {

    fun autoLogin(token: String) =
        AccountApi.loginWithToken(token, { view?.onLoginFinished() }, { view?.onRetryLogin(it) })

    protected fun thirdLogin(uid: String, userName: String, accessToken: String, appToken: String) =
        AccountApi.login("/v1/user/thirdLogin", mapOf("openType" to openType, "openId" to uid, "userName" to userName,
            "accessToken" to accessToken, "appToken" to appToken), openType.toInt(), { view?.onLoginSuccess() }, { view?.showError(it) })

    interface View {
        fun onLoginSuccess()
        fun onLoginFinished()
        fun onRetryLogin(message: String)
        fun showError(msg: String)
    }
}
