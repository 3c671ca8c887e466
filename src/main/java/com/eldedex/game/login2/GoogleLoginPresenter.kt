/*
 * Forwards a Google login to ThirdLoginPresenter with an empty second argument, the id token and
 * the access token.
 */
package com.eldedex.game.login2

/** GoogleLoginActivity's server calls (open type "8"). */
class GoogleLoginPresenter(view: LoginView) : ThirdLoginPresenter<GoogleLoginPresenter.LoginView>(view, "8") {

    fun login(uid: String, idToken: String, accessToken: String) = thirdLogin(uid, "", idToken, accessToken)

    interface LoginView : ThirdLoginPresenter.View
}
