/*
 * Sends a password change through AccountApi and passes the outcome to the view held by
 * BasePresenter. Success calls showSuccess, and failure passes the error's display message to
 * showError.
 */
package com.eldedex.game.login2

import org.json.JSONObject

/**
 * 修改密码 Presenter。
 */
internal class ChangePwdPresenter(view: ChangePwdView) : BasePresenter<ChangePwdPresenter.ChangePwdView>(view) {

    interface ChangePwdView {
        fun showSuccess()
        fun showError(message: String)
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        AccountApi.changePassword(oldPassword, newPassword, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // When getView() returns null, the result is dropped silently in both branches.
                this@ChangePwdPresenter.getView()?.showSuccess()
            }

            override fun onFailed(error: ApiError) {
                this@ChangePwdPresenter.getView()?.showError(error.displayMessage())
            }
        })
    }

}
