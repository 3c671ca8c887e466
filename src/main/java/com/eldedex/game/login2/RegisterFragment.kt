/*
 * Builds the email registration form and passes send-code and register requests to the host
 * through RegisterListener. It does not call any API for these itself. Send-code results come back
 * as ActionEvents on the event bus and drive the form's countdown or reset. The verification-code
 * row and the referral-code row are shown or hidden from SessionManager.initData when the views
 * are bound. The agreement checkbox state is kept in AgreementPrefs.
 */
package com.eldedex.game.login2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.http.bean.InitData
import com.eldedex.game.http.bean.regInvite
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * Fragment for the email registration form.
 * Handles email input, verification code sending and the registration request.
 *
 * The host Activity receives the requests if it implements RegisterListener.
 */
class RegisterFragment : BaseFragment() {
    private lateinit var parentView: View

    // View components
    private var agreeCheckBox: CheckBox? = null
    private var agreed: Boolean = false
    private var referralCodeInput: EditText? = null
    private var referralCodeLayout: LinearLayout? = null

    /**
     * Weak, so the fragment does not keep the host alive; while it is null, both requests do
     * nothing.
     */
    private var listenerRef: WeakReference<RegisterListener>? = null
    private var codeHelper: CodeLoginForm? = null

    /**
     * When false, [onStart] will not clear the form inputs.
     */
    private var firstStartPending: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RegisterListener) {
            listenerRef = WeakReference(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)
        AccountApi.refreshAgreement()
        // bindViews must run first, because bindListeners attaches to agreeCheckBox, which
        // bindViews looks up.
        bindViews()
        bindListeners()
        return parentView
    }

    private fun bindViews() {
        agreeCheckBox = parentView.findViewById(R.id.cb_agree)
        referralCodeInput = parentView.findViewById(R.id.et_referral_code)
        referralCodeLayout = parentView.findViewById(R.id.ll_referral_code)

        val tvUserAgreement = parentView.findViewById<TextView?>(R.id.tv_user_agreement)
        val llCode = parentView.findViewById<LinearLayout?>(R.id.ll_code)

        val init = SessionManager.initData
        val enableVerify: Boolean = init?.productConfig?.regMailVerify ?: false
        // The code row is shown if either registration mail verification or isSkipVerify is on.
        // The submit handler derives its enableVerify the same way.
        if (!enableVerify && !AppConfig.getInstance().isSkipVerify) {
            llCode?.visibility = View.GONE
        } else {
            llCode?.visibility = View.VISIBLE
        }

        agreed = AgreementPrefs.isAgreed(requireContext())
        agreeCheckBox?.isChecked = agreed
        // When the SDK shows the policies elsewhere, the checkbox is hidden and forced on so that
        // the submit check passes. Because the change listener is attached later, this forced
        // value is not saved to AgreementPrefs.
        if (GameSdk.getInstance().getConfig().showServicesAndPrivacyPolicy() ||
            GameSdk.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()
        ) {
            agreeCheckBox?.visibility = View.GONE
            tvUserAgreement?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        } else {
            AgreementTextHelper.setup(requireActivity(), tvUserAgreement)
        }

        val form = CodeLoginForm(requireActivity(), parentView)
        // Blank emails are ignored. No countdown starts here; it waits for the send_code.success
        // event.
        form.setSendCodeListener(View.OnClickListener {
            val email = codeHelper?.getEmail()
            if (!email.isNullOrBlank()) {
                listenerRef?.get()?.sendVerifyCode(email, 1)
            }
        })
        form.setSubmitListener(View.OnClickListener {
            // Validate agreement
            val isAgreed = agreeCheckBox?.isChecked ?: false
            if (!isAgreed) {
                ToastHelper.showToast(activity, getString(R.string.sdk_agreement_content3))
                return@OnClickListener
            }
            
            val email = codeHelper?.getEmail() ?: return@OnClickListener
            if (email.isEmpty())
                return@OnClickListener
            val pwd = codeHelper?.password ?: return@OnClickListener
            if (pwd.isEmpty())
                return@OnClickListener

            // Read at click time. For example, with regMailVerify false and isSkipVerify false,
            // code is null and the empty-code check is skipped.
            val enableVerify: Boolean = AppConfig.getInstance().isSkipVerify ||
                    SessionManager.initData.productConfig?.regMailVerify ?: false
            val code = if (enableVerify) {
                codeHelper?.verificationCode
            } else {
                null
            }
            if (enableVerify && code.isNullOrEmpty()) {
                return@OnClickListener
            }
            val regInvite: regInvite? = SessionManager.initData.productConfig?.regInvite
            // The referral code is sent only when regInvite is open; otherwise the invite is an
            // empty string.
            val invite = if (regInvite?.isOpen == true) referralCodeInput?.text.toString() else ""
            listenerRef?.get()?.register(email, pwd, code, invite)
        })
        // The click handlers read codeHelper when they fire, so assigning it after they are
        // registered still works.
        codeHelper = form


        // Show/hide referral code layout based on productConfig.regInvite
        val initData: InitData? = SessionManager.initData
        val regInvite = initData?.productConfig?.regInvite
        if (regInvite?.isOpen == true) {
            referralCodeLayout?.visibility = View.VISIBLE
        } else {
            referralCodeLayout?.visibility = View.GONE
        }
    }

    private fun bindListeners() {
        parentView.findViewById<View>(R.id.ib_exit)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (agreed != isChecked) {
                agreed = isChecked
                // Persist the choice
                AgreementPrefs.setAgreed(requireContext(), isChecked)
            }
        }
    }

    /**
     * Delivered on the main thread, so the form can be updated directly; actions other than the
     * two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendEmailCodeResult(event: ActionEvent) {
        Log.d("GSRegisterFragment", "onSendEmailCodeResult: ${event.message}")
        when (event.action) {
            "send_code.success" -> {
                codeHelper?.startCountdown(60)
            }
            "send_code.failed" -> {
                codeHelper?.resetSendCodeButton()
            }
        }
    }

    /**
     * Clears the form inputs only on the first start.
     */
    override fun onStart() {
        super.onStart()
        // Clears only once; calling setFirstStartPending(true) re-arms it so the next onStart
        // clears the inputs again.
        if (firstStartPending) {
            codeHelper?.clearInputs()
            firstStartPending = false
        }
    }

    fun setFirstStartPending(pending: Boolean) {
        firstStartPending = pending
    }

    companion object {
        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }
}
