/*
 * Declares the callbacks a login screen's host handles: email, guest and third-party login, going
 * back, forgotten passwords, errors, status, and submitting the signed-in account's tokens.
 */
package com.eldedex.game.login2

interface AccountActionView {
    fun getPresenter()
    fun onForgotPassword()
    fun showError(msg: String)
    fun onEmailLogin(email: String, password: String)
    fun onGuestLogin()
    fun onLoginBack()
    fun onThirdLoginCancel()
    fun setStatus(status: Int)
    fun onSubmitData(
        uid: String,
        userName: String,
        accessToken: String,
        appToken: String,
        openType: String
    )

    /** Opens registration; hosts without it keep this no-op. */
    fun onRegister() {}
}
