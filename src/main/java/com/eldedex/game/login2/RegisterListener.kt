package com.eldedex.game.login2

/** The register screen's host: send the email code (type 1) and register. */
interface RegisterListener {
    fun sendVerifyCode(email: String, type: Int)
    fun register(email: String, password: String, code: String?, invite: String)
}
