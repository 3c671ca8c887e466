/*
 * Binds an email address to the current account. CodeLoginForm collects the email, verification
 * code and password, and its send-code and submit buttons call BindEmailPresenter, which answers
 * through the BindEmailView callbacks here. Each request shows the loading view first, and each
 * callback dismisses it first. On success the account is flagged in SessionManager and the screen
 * finishes with OK, while the exit button finishes with fail.
 */
package com.game.sdk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.eldedex.game.R
import com.eldedex.game.mvp.MvpBaseActivity
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.AutoDismissDialogFragment
import com.sdk.core.BindEmailPresenter
import com.eldedex.game.login2.CodeLoginForm
import com.sdk.core.DialogHelper
import com.eldedex.game.login2.SafeClickListener
import com.eldedex.game.login2.SdkCallbackHolder
import com.eldedex.game.login2.SessionManager
import com.eldedex.game.login2.ToastHelper

class BindEmailActivity : MvpBaseActivity<BindEmailPresenter>(), BindEmailPresenter.BindEmailView {

    private var verifyPanel: CodeLoginForm? = null

    /**
     * The presenter is given this activity as its view, so its results return through the
     * callbacks below.
     */
    override fun createPresenter(): BindEmailPresenter {
        return BindEmailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_bind_email)
        initViews()
    }

    private fun initViews() {
        val rootView = this.window.decorView
        verifyPanel = CodeLoginForm(this, rootView)

        val llCodeContainer=(findViewById<View>(R.id.ll_code))
        // When the product config disables mail verification, the code row is hidden and focus
        // moves from the email field straight to the password field.
        if(SessionManager.initData.productConfig.closeBdMailVerify){
            llCodeContainer.visibility=View.GONE
            findViewById<View>(R.id.et_email).nextFocusForwardId=R.id.et_password
        }
        verifyPanel?.setSubmitListener(SafeClickListener(View.OnClickListener {
            // Any empty field ends the click without a message. Because TextUtils.isEmpty treats
            // null as empty, the toString calls below only see real values and never produce
            // "null".
            val email = verifyPanel?.getEmail()
            if (TextUtils.isEmpty(email)) {
                return@OnClickListener
            }

            val code = verifyPanel?.verificationCode
            if (TextUtils.isEmpty(code)) {
                return@OnClickListener
            }

            val password = verifyPanel?.password
            if (TextUtils.isEmpty(password)) {
                return@OnClickListener
            }

            showLoading(getString(R.string.qg_msg_committing))
            presenter.bindEmail(email.toString(), code.toString(), password.toString())
        }))
        verifyPanel?.setSendCodeListener(SafeClickListener(View.OnClickListener {
            sendVerifyCode()
        }))
        findViewById<View>(R.id.ib_exit).setOnClickListener { finishWithFail() }
    }

    private fun sendVerifyCode() {
        val email = verifyPanel?.getEmail()
        if (TextUtils.isEmpty(email)) {
            return
        }
        showLoading("")
        presenter.sendCode(email.toString(), 2)
    }

    override fun onBindSuccess() {
        this.dismissLoading()
        ToastHelper.showToast(this, getString(R.string.sdk_bind_success))
        // The finally block finishes the screen with OK even if setting the flag throws.
        try{
            SessionManager.accountFlagged = true
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            finishWithOK()
        }
    }

    override fun onSendCodeSuccess() {
        this.dismissLoading()
        // Starts the form's countdown with 60, while onSendCodeFailed resets the send-code button
        // instead.
        verifyPanel?.startCountdown(60)
        AutoDismissDialogFragment.create().show(
            this.supportFragmentManager, getString(
                R.string.hw_msg_send_code_successful
            )
        )
    }

    override fun onSendCodeFailed(error: String) {
        this.dismissLoading()
        try {
            ToastHelper.showToast(this, error)
            verifyPanel?.resetSendCodeButton()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindFailed(error: ApiError) {
        this.dismissLoading()
        try {
            // The external bind-failed listener gets the code and message before any dialog or
            // toast, so it runs for each failure whatever the code.
            if(SdkCallbackHolder.getBindFailedListener()!=null){
                SdkCallbackHolder.getBindFailedListener()!!.onFailed(error.code,error.message)
            }
            // Code 40045 gets a message dialog, and any other code shows a toast of error.message.
            if (error.code == 40045) {
                //该邮箱已绑定其他账号
                DialogHelper.showMessageDialog(
                    this,
                    getString(R.string.hw_dialog_warm),
                    getString(R.string.hw_accountCenter_email_band),
                    null
                )
            } else {
                ToastHelper.showToast(this, error.message)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Start this Activity for a result
         */
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, BindEmailActivity::class.java)
            // 507 is the request code of the bind-email result
            activity.startActivityForResult(intent, 507)
        }
    }
}
