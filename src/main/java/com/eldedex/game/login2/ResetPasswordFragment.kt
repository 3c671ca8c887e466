/*
 * Runs the reset-password screen, in which the user enters a new password and a code and can ask
 * for the code to be sent again. The hosting Context is kept as a weak ResetPasswordCallback, and
 * every user action reaches it with the account given through setAccount. The resend button is
 * disabled by a 60-second CountDownTimer that starts when the view is built and again on each
 * resend. onStop and onDestroy cancel that timer, and onStop also puts the button back in its
 * clickable state.
 */
package com.eldedex.game.login2

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldedex.game.R
import java.lang.ref.WeakReference

/**
 * 重置密码页面
 */
internal class ResetPasswordFragment : BaseFragment() {


    /**
     * Stays an empty string unless setAccount is called, and that empty value is what onSubmit and
     * onResendCode would then receive.
     */
    private var account = ""
    private var formHelper: InputFormHelper? = null
    private var resendButton: TextView? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only when the attached Context implements ResetPasswordCallback; otherwise every
     * listener call below is skipped without any error.
     */
    private var listenerRef: WeakReference<ResetPasswordCallback>? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResetPasswordCallback) {
            listenerRef = WeakReference(context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the form each time the fragment becomes visible; it is a no-op until
        // onCreateView has built formHelper.
        formHelper?.refresh()
    }

    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
        // The countdown stops here, so the button is reset by hand; otherwise it would stay
        // disabled and show a frozen seconds label.
        resendButton?.text = getString(R.string.hw_inputBox_resendCode)
        resendButton?.isClickable = true
        resendButton?.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.hw_fragment_resetpassword_reset, container, false)
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        val submitButton = view.findViewById<TextView>(R.id.tv_submit)
        resendButton = view.findViewById(R.id.tv_code_resend)
        formHelper = InputFormHelper(requireActivity(), view)
        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener {
            onBackPressed()
        }
        submitButton?.apply {
            this.setOnClickListener {
                val newPassword = formHelper?.newPassword ?: ""
                // The code is read only when a password is present, so an empty password skips
                // reading the code entirely.
                val code = if ("" != newPassword) formHelper?.code ?: "" else ""
                // The new password (typed twice alike) and the emailed code go to onSubmit.
                if ("" != newPassword && "" != code) {
                    listenerRef?.get()?.let {
                        it.onSubmit(account, newPassword, code)
                    }
                }
            }
        }
        resendButton?.apply {
            this.setOnClickListener {
                // Passes the stored account and the literal 4 to the callback unchanged, then
                // disables the button again.
                listenerRef?.get()?.onResendCode(account, 4)
                startResendCountdown()
            }
        }
        // Starts the first countdown right away, so the button is locked for the first minute
        // after the screen opens.
        startResendCountdown()
    }

    private fun startResendCountdown() {
        resendButton?.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable)
        // Runs 60000 ms in 1000 ms steps; the label uses integer division, so 59400 ms left shows
        // "59s".
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                resendButton?.text = getString(R.string.hw_inputBox_resendCode)
                resendButton?.isClickable = true
                resendButton?.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
            }

            override fun onTick(millisUntilFinished: Long) {
                resendButton?.isClickable = false
                resendButton?.text = (millisUntilFinished / 1000).toString() + "s"
            }
        }
        countDownTimer?.start()
    }

    /**
     * Notifies the callback and stops the timer, and returns true on every call.
     */
    override fun onBackPressed(): Boolean {
        listenerRef?.get()?.onBack()
        countDownTimer?.cancel()
        return true
    }

    fun setAccount(account: String) {
        this.account = account
    }
}
