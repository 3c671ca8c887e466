package com.eldedex.game.login2

/**
 * Callbacks an account-action screen implements. setStatus takes a raw Int status.
 */
interface AccountActionView {
    fun getPresenter()
    fun hideLoading()
    fun showError(msg: String)
    fun onMessage(hint: String, msg: String)
    fun onRetry()
    fun onAccountReset()
    fun onAccountDestroyed()
    fun setStatus(status: Int)
    fun onSubmitData(
        loginName: String,
        memberNo: String,
        uniqueId: String,
        nickName: String,
        area: String
    )

    /** Guest login (LoginFragment's guest buttons). */
    fun onGuestLogin() = onRetry()

    /** Opens registration; hosts without it keep this no-op. */
    fun showAccountPopup() {}

    fun onRegister() = showAccountPopup()
}
