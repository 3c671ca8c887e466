/*
 * Connects a code form to a presenter: tapping send asks the presenter to mail a code to the bound
 * email, and tapping submit asks it to check the entered code. The presenter answers through the
 * EmailCodeView callbacks at the bottom. Each request shows a loading indicator, and every one of
 * those callbacks dismisses it. A sent code starts a 60-second countdown. A send failure resets
 * the button and toasts the error. A verified code passes the email and code to the host
 * activity's step 2.
 */
package com.eldedex.game.login2

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.eldedex.game.R
import com.eldedex.game.user.activity.EmailBindChangeActivity

/**
 * First step of the email-bind change flow: sends a verification code to the
 * currently bound email address and verifies it before moving on to step 2.
 */
class EmailBindChangeOneFragment : BasePresenterFragment<EmailCodePresenter.EmailCodeView, EmailCodePresenter>(),
    EmailCodePresenter.EmailCodeView {

    // ── State ─────────────────────────────────────────────────────────────────

    private var codeSender: CodeLoginForm? = null

    // ── Setup ─────────────────────────────────────────────────────────────────

    override fun getLayoutId(): Int = R.layout.qg_fragment_email_bind_change_one

    /**
     * The presenter gets this fragment as its view, so its results come back through the callbacks
     * below.
     */
    override fun createPresenter(): EmailCodePresenter = EmailCodePresenter(this)

    override fun setupViews() {
    }

    override fun initView(view: View) {
        // The email is read once here and captured by both listeners, so later changes to the
        // session's bind info are not seen by send or verify.
        val rawEmail = SessionManager.toBindInfo().emailAccountName
        val form = CodeLoginForm(activity, view)
        form.setSendCodeListener(SafeClickListener { onSendCodeClicked(rawEmail, it) })
        form.setSubmitListener(SafeClickListener { onVerifyClicked(form, rawEmail, it) })
        codeSender = form

        view.findViewById<ImageButton?>(R.id.ib_exit)?.setOnClickListener { onBackClicked(it) }
        view.findViewById<TextView?>(R.id.tv_old_phone)?.text = rawEmail
    }

    /**
     * Back closes the whole hosting activity rather than stepping back inside it, and reports the
     * press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    // ── Send code ─────────────────────────────────────────────────────────────

    private fun onSendCodeClicked(rawEmail: String?, view: View) {
        showLoading("")
        // The 3 is passed through unchanged as the code type. The !! throws NullPointerException
        // when the session has no bound email name.
        presenter.sendVerifyCode(rawEmail!!, 3)
    }

    // ── Verify code ───────────────────────────────────────────────────────────

    private fun onVerifyClicked(sender: CodeLoginForm, rawEmail: String?, view: View) {
        val code = sender.verificationCode
        // An empty code sends nothing and shows neither loading nor a message.
        if (TextUtils.isEmpty(code)) return

        showLoading("")
        presenter.verifyEmailCode(rawEmail!!, code)
    }

    // ── EmailCodeView callbacks ───────────────────────────────────────────────

    override fun onCodeSent(email: String, type: Int) {
        dismissLoading()
        codeSender?.startCountdown(60)
    }

    override fun onCodeFailed(email: String, type: Int, error: String) {
        dismissLoading()
        // The send button is restored so the user can request a code again.
        codeSender?.resetSendCodeButton()
        ToastHelper.showToast(activity, error)
    }

    override fun onCodeVerified() {
        dismissLoading()
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = activity as EmailBindChangeActivity
        val rawEmail = SessionManager.toBindInfo().emailAccountName
        // The email is read again from the session, and the code is whatever the form holds now,
        // not necessarily the exact text that was submitted.
        activity.showStep(2, rawEmail, codeSender?.verificationCode)
    }

    override fun onVerifyFailed(error: String) {
        dismissLoading()
        ToastHelper.showToast(activity, error)
    }
}
