/*
 * The login flow's screens call these methods to move between screens and to ask for account
 * actions. The implementer decides how each request is carried out.
 */
package com.sdk.core

/** The login host's navigation and the actions its screens ask for. */
interface LoginNavigator {
    fun showLogin()
    fun showRegister()
    fun showResetPassword()
    fun switchLoginMode(code: Int)
    fun goBack()
    fun onClose()
    fun onLoginCancel()
    fun login(account: String, password: String)
    fun quickLogin()
    fun loginWithCode(username: String, email: String, pass: String, code: String, verifyCode: String)
    fun register(account: String, pass: String, code: String, guestName: String)
    fun sendCode(account: String, type: Int)
    fun resetPassword(account: String, pass: String, verified: String)
    fun activate(inviteCode: String)
}
