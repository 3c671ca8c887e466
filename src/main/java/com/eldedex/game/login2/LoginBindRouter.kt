package com.eldedex.game.login2

/** Makes the login screen the hosts show. */
object LoginBindRouter {
    fun newLoginFragment(): BaseLoginFragment = if (AppConfig.getInstance().loginV2) LoginFragment2() else LoginFragment()

    fun newAccountLoginFragment(): BaseLoginFragment = LoginFragment()

    fun createLoginFragment(): BaseLoginFragment = newLoginFragment()
}
