/*
 * Reads both fields on submit and checks them locally, then hands the change to
 * ChangePwdPresenter. The presenter answers through showSuccess or showError, and both close the
 * loading dialog the submit opened.
 */
package com.eldedex.game.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.ChangePwdPresenter
import com.eldedex.game.login2.InputValidators

/** Change password: the old one (the server checks it) and a new one of 6 to 20 characters. */
internal class HWModifyPwActivity : BaseActivity(), ChangePwdPresenter.ChangePwdView {
    private val presenter = ChangePwdPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_modify_pw)
        findViewById<View>(R.id.ib_exit).setOnClickListener { finishWithCancel() }
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            val old = findViewById<EditText>(R.id.et_old_password).text.toString()
            val new = findViewById<EditText>(R.id.et_new_password).text.toString()
            // The checks stop at the first failure: an empty old password is reported before the
            // new one is validated. No request goes out until both checks pass.
            when {
                old.isEmpty() -> showToast(R.string.hw_error_password_empty)
                !InputValidators.isValidPassword(new) -> showToast(R.string.hw_error_password_invalid)
                else -> {
                    showLoading(getString(R.string.hw_msg_committing))
                    presenter.changePassword(old, new)
                }
            }
        }
    }

    override fun showSuccess() {
        dismissLoading()
        showToast(R.string.qg_password_changed)
        // Closes with an OK result; the exit button closes through finishWithCancel instead.
        finishWithOK()
    }

    override fun showError(message: String) {
        dismissLoading()
        showToast(message)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
