/*
 * Second screen of an email change. It takes the old email and its code from the fragment
 * arguments and collects a new email and code in a CodeLoginForm. The send button calls
 * presenter.sendVerifyCode, and the result comes back through onCodeSent or onCodeFailed. Submit
 * calls presenter.rebindEmail with both pairs, and onRebindSuccess then closes the host with an OK
 * result. Each request shows a loading indicator, and each callback dismisses it.
 */
package com.eldedex.game.login2

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity

class EmailBindChangeFragment : BasePresenterFragment<EmailBindChangePresenter.EmailBindChangeView, EmailBindChangePresenter>(),
    EmailBindChangePresenter.EmailBindChangeView {
    /**
     * Kept so that the presenter callbacks, which arrive after initView, can drive the countdown
     * and the reset on the same form.
     */
    private var codeHelper: CodeLoginForm? = null

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_email_bind_change_two
    }

    override fun onError(error: String) {
        dismissLoading()
        ToastHelper.showToast(activity, error)
    }

    override fun initView(view: View) {
        val args = arguments
        // Missing arguments become empty strings here and are rejected only at submit, with the
        // "params error" toast.
        val email = args?.getString("email") ?: ""
        val code = args?.getString("code") ?: ""
        val form = CodeLoginForm(activity, view)
        form.setSendCodeListener(SafeClickListener {
            val newEmail: String? = form.getEmail()
            // TextUtils.isEmpty is true for null as well, so the non-null assertion below is only
            // reached with text.
            if (TextUtils.isEmpty(newEmail)) {
                return@SafeClickListener
            }
            showLoading("")
            presenter.sendVerifyCode(newEmail!!, 2)
        })
        form.setSubmitListener(SafeClickListener {
            val newEmail: String? = form.getEmail()
            if (TextUtils.isEmpty(newEmail)) {
                return@SafeClickListener
            }
            val newCode: String? = form.verificationCode
            if (TextUtils.isEmpty(newCode)) {
                return@SafeClickListener
            }
            // The new pair is checked before the old pair, so a screen opened without arguments
            // still lets the user fill in the form.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
                ToastHelper.showToast(requireActivity(), "params error")
                return@SafeClickListener
            }
            showLoading("")
            presenter.rebindEmail(email, code, newEmail!!, newCode!!)
        })
        this.codeHelper = form
        val ibExit = view.findViewById<ImageButton?>(R.id.ib_exit)
        // Leaves without calling finishWithOK, unlike a successful rebind.
        ibExit?.setOnClickListener(View.OnClickListener { v: View? -> requireActivity().finish() })
    }

    override fun setupViews() {
    }

    override fun onCodeSent(email: String, type: Int) {
        dismissLoading()
        // Starts the form's countdown with 60 and leaves the send button as the form handles it.
        codeHelper?.startCountdown(60)
    }

    override fun onCodeFailed(email: String, type: Int, error: String) {
        dismissLoading()
        codeHelper?.resetSendCodeButton()
        ToastHelper.showToast(activity, error)
    }

    override fun createPresenter(): EmailBindChangePresenter {
        return EmailBindChangePresenter(this)
    }

    override fun onRebindSuccess() {
        dismissLoading()
        // After detach, activity is null and requireActivity would throw, so the result is
        // silently dropped.
        if (activity != null) {
            val baseActivity = requireActivity() as BaseActivity
            baseActivity.finishWithOK()
        }
    }
}
