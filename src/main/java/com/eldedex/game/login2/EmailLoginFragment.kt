/*
 * Builds the email/password login screen, shows or hides its sections based on InitData and
 * AppConfig, and forwards user actions to the inherited presenter. The guest, register, forgot and
 * login actions first pass an agreement guard, which shows a toast and stops while the checkbox
 * exists and is unchecked. The checkbox state is loaded from and saved to AgreementPrefs, or
 * forced to checked and hidden when the config does not show the policy. Submitting a login makes
 * the button unclickable until an "action.login_failed" ActionEvent reaches onMessageEvent.
 */
package com.eldedex.game.login2

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.http.bean.InitData
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode

class EmailLoginFragment : BaseLoginFragment(), View.OnClickListener {

    // --- View refs ---
    private var loginForm: AccountFormView? = null
    private var loginButton: TextView? = null
    private var forgotButton: TextView? = null
    private var registerButton: TextView? = null
    private var clauseContent: TextView? = null
    private var logoView: ImageView? = null
    private var titleView: TextView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var agreementLayout: LinearLayout? = null
    private var agreeCheckBox: CheckBox? = null

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginTracker.trackLoginCreate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("GSLoginFragment", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_email_login, container, false)
        initViews(view)
        // Must run after initViews: the listeners are attached through fields set there, and with
        // the order reversed every ?. call would see null and silently bind nothing.
        bindClickListeners()
        // Also depends on initViews having found the checkbox, clause text and agreement layout.
        setupAgreement()
        return view
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // Closes any popup the form has open so it does not stay on screen after the fragment
        // stops.
        loginForm?.dismissPopup()
        super.onStop()
    }

    override fun onBackPressed(): Boolean {
        // Pops this screen off the back stack instead of finishing the activity. If
        // fragmentManager is null nothing happens, but true is still returned.
        fragmentManager?.popBackStack()
        return true
    }

    // ── View initialization ───────────────────────────────────────────────────

    private fun initViews(view: View) {
        val context = requireActivity()

        loginForm = AccountFormView(context, view)

        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)
        forgotButton = view.findViewById(R.id.tv_forgot)
        registerButton = view.findViewById(R.id.tv_register)
        loginButton = view.findViewById(R.id.btn_login)
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        clauseContent = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onExitClicked(it) }

        // Apply themed background
        val loginBg = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (loginBg != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(loginBg)
        }

        // Hide email section when email login is disabled
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE

            // When email login is off, this background replaces the one set above, again only if
            // the drawable exists.
            val autoBg = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBg != 0) {
                view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(autoBg)
            }
        }

        // The logo and the title are mutually exclusive, so exactly one of them is visible.
        logoView?.visibility = if (AppConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        titleView?.visibility = if (AppConfig.getInstance().showLogo) View.GONE else View.VISIBLE
    }

    // ── Agreement setup ───────────────────────────────────────────────────────

    private fun setupAgreement() {
        AccountApi.refreshAgreement()

        if (GameSdk.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementTextHelper.setup(requireActivity(), clauseContent)
            // Restores the user's stored choice each time the view is created.
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            // With the policy hidden, the box is forced checked so the agreement guard never
            // blocks.
            agreeCheckBox?.isChecked = true
        }

        // The listener is attached after the initial state is set, so that assignment is not
        // written back to AgreementPrefs.
        agreeCheckBox?.setOnCheckedChangeListener { button, isChecked ->
            onAgreeCheckedChanged(button, isChecked)
        }
    }

    // ── Click listener binding ────────────────────────────────────────────────

    private fun bindClickListeners() {
        forgotButton?.setOnClickListener { onForgotClicked(it) }
        registerButton?.setOnClickListener { onRegisterClicked(it) }
        loginButton?.setOnClickListener(SafeClickListener { onLoginClicked(it) })

        // Alpha-dim touch feedback
        val alphaTouchListener = View.OnTouchListener { v, event -> applyTouchAlpha(v, event) }
        // Only the login button gets the dimming feedback.
        loginButton?.setOnTouchListener(alphaTouchListener)
    }

    // ── Click handlers ────────────────────────────────────────────────────────

    private fun onExitClicked(view: View) = onBackPressed()

    override fun onClick(v: View) {
        if (blockIfAgreementUnchecked()) return

        val id = v.id
        // Only these two ids lead to guest login; a click from any other view passes the guard and
        // then does nothing.
        if (id == R.id.ll_guest_login_new || id == R.id.ib_guest) {
            presenter?.onGuestLogin()
        }
    }

    private fun onRegisterClicked(view: View) {
        if (blockIfAgreementUnchecked()) return
        presenter?.onRegister()
    }

    private fun onLoginClicked(view: View) {
        if (blockIfAgreementUnchecked()) return

        val email = loginForm?.getEmail()
        val password = loginForm?.getPassword()

        // TextUtils.isEmpty treats null as empty, so passing this check also makes the !! below
        // non-null. If either field is blank, nothing happens and no message is shown.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            presenter?.onEmailLogin(email!!, password!!)
            // Only the failure event re-enables the button; after a successful login it stays
            // unclickable.
            loginButton?.isClickable = false
        }
    }

    private fun onForgotClicked(view: View) {
        if (blockIfAgreementUnchecked()) return
        presenter?.onForgotPassword()
    }

    private fun onAgreeCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Every toggle is saved immediately, so the choice carries over to the next time this
        // screen is created.
        AgreementPrefs.setAgreed(requireContext(), isChecked)
    }

    private fun applyTouchAlpha(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
        }
        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        return false
    }

    // ── Agreement guard ───────────────────────────────────────────────────────

    /**
     * Shows a toast and returns true if the user has not checked the agreement checkbox.
     */
    private fun blockIfAgreementUnchecked(): Boolean {
        // A checkbox missing from the layout is null, which disables the guard; isChecked != true
        // covers the unchecked state.
        if (agreeCheckBox != null && agreeCheckBox?.isChecked != true) {
            ToastHelper.showToast(activity, getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    // ── Event subscriber ──────────────────────────────────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ActionEvent) {
        // Other ActionEvent actions are ignored. ThreadMode.MAIN keeps this view change on
        // the main thread.
        if ("action.login_failed" == event.action) {
            // Lets the user submit again after the failure.
            loginButton?.isClickable = true
        }
    }

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
    }
}
