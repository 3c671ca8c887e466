/*
 * Forwards a Facebook login to ThirdLoginPresenter with an empty second argument, the token and
 * the open id.
 */
package com.eldedex.game.login2

/** FacebookLoginActivity's server calls (open type "6"). */
class FacebookLoginPresenter(view: LoginView) : ThirdLoginPresenter<FacebookLoginPresenter.LoginView>(view, "6") {

    fun login(uid: String, accessToken: String, openId: String) = thirdLogin(uid, "", accessToken, openId)

    interface LoginView : ThirdLoginPresenter.View
}
