package com.eldedex.game.login2

import android.util.Patterns

/** The account form rules: an email address, a password of 6 to 20 characters, a 6-digit code. */
object InputValidators {
    fun isValidEmail(email: String?): Boolean = !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isValidPassword(password: String?): Boolean = password != null && password.length in 6..20

    fun isValidCode(code: String?): Boolean = code != null && code.matches(Regex("\\d{6}"))
}
