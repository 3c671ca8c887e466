package com.eldedex.game.login2

/** A failed request: the server's error code (-1 when it gave none) and its message. */
class ApiError(val code: Int, val message: String) {
    fun displayMessage(): String = message.ifEmpty { "error $code" }

    override fun toString(): String = "ApiError(code=$code, message=$message)"
}
