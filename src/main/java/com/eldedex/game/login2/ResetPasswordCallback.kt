package com.eldedex.game.login2

/** The password-reset screens' host: send the code (type 4), submit the new password, go back. */
interface ResetPasswordCallback {
    fun onSubmit(email: String, type: Int)
    fun onResendCode(email: String, type: Int)
    fun onSubmit(account: String, password: String, code: String)
    fun onBack()
}
