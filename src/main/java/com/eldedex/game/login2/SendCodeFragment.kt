/*
 * Shows the reset-password screen where the user enters an email to receive a code.
 * EmailInputHelper watches the field and enables the submit button only while it reports the input
 * as valid. Submit, exit and back all go to the hosting Activity, which must implement
 * ResetPasswordCallback to receive them. That callback is captured in onAttach, which runs before
 * onCreateView binds the views.
 */
package com.eldedex.game.login2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldedex.game.R
import java.lang.ref.WeakReference

class SendCodeFragment : BaseFragment() {

    private var listenerRef: WeakReference<ResetPasswordCallback>? = null
    private var sendCodeController: EmailInputHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hw_fragment_resetpassword_sendcode, container, false)
        bindViews(view)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResetPasswordCallback) {
            listenerRef = WeakReference(context)
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears the field each time the fragment starts again, so a returning user sees an empty
        // input.
        sendCodeController?.clearEmail()
    }

    private fun bindViews(root: View) {
        val btnSubmit = root.findViewById<TextView>(R.id.tv_submit)

        sendCodeController = EmailInputHelper(root, requireActivity()).apply {
            setChangeListener(object : EmailInputHelper.EmailChangeListener {
                override fun onValidityChanged(isValid: Boolean) {
                    btnSubmit?.isEnabled = isValid
                }
            })
        }

        root.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onExitClicked(it) }
        btnSubmit?.setOnClickListener { onSubmitClicked(it) }
    }

    override fun onBackPressed(): Boolean {
        listenerRef?.get()?.onBack()
        return true
    }

    private fun onSubmitClicked(view: View) {
        val email = sendCodeController!!.getEmail()
        // When getEmail returns an empty string there is nothing to send, so the click is ignored.
        if (email == "") {
            return
        }
        listenerRef?.get()?.onSubmit(email, 4)
    }

    private fun onExitClicked(view: View) {
        listenerRef?.get()?.onBack()
    }
}
