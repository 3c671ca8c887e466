package com.eldedex.game.login2

internal interface ResultListener {
    /**
     * The invite-code screen's host: the code to activate the account with, or back (the login
     * goes on without one).
     */
    fun onSubmitInviteCode(code: String)
    fun onInviteCodeBack()
}
