package com.eldedex.game.login2

internal interface ResultListener {
    /**
     * Failure carries a message; success carries nothing.
     */
    fun onFailed(message: String)
    fun onSuccess()
}
