/*
 * Runs Google login the same way as the Facebook screen: the same auto-login check on create, the
 * same presenter outcomes and the same state codes. The interactive flow goes through the static
 * GoogleSdkHelper instead. It takes the callback at login time and receives the activity result
 * afterwards. Submitted data reaches the presenter as uid, id token and access token.
 */
package com.eldedex.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.eldedex.game.GameSdk
import com.eldedex.game.login.HWLoginActivity
import com.eldedex.game.model.QGUserHolder
import com.eldedex.game.mvp.MvpBaseActivity
import com.eldedex.game.login2.AccountStore
import com.eldedex.game.login2.GoogleLoginPresenter
import com.eldedex.game.login2.GoogleSdkHelper
import com.eldedex.game.login2.LoginCallback

/**
 * Google 登录界面
 */
class GoogleLoginActivity : MvpBaseActivity<GoogleLoginPresenter>(), GoogleLoginPresenter.LoginView {

    override fun createPresenter(): GoogleLoginPresenter {
        return GoogleLoginPresenter(this)
    }

    override fun showError(msg: String) {
        dismissLoading()
        finishWithResult(msg, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        val loginInfo = AccountStore.getInstance().getLocalToken()

        // Auto-login needs config permission plus a non-empty account and token text. Any
        // missing part falls through to startLogin.
        if (!GameSdk.getInstance().config.noAutoLogin() && loginInfo != null) {
            val account = loginInfo.firstAccount()
            val tokenText = loginInfo.tokenText
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(tokenText)) {
                presenter.autoLogin(tokenText)
                return
            }
        }
        startLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        // The helper is called statically, so the activity is passed in together with the result.
        GoogleSdkHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    private fun startLogin() {
        // A new callback is passed on each call, so a retry from onRetryLogin registers a fresh
        // one.
        GoogleSdkHelper.login(this, object : LoginCallback() {
            override fun onSubmitData(uid: String, idToken: String, accessToken: String, email: String, url: String) {
                super.onSubmitData(uid, idToken, accessToken, email, url)
                showLoading("")
                presenter.login(uid, idToken, accessToken)
            }

            // Cancel and error finish only through finishWithResult, which calls finish itself.
            override fun onCancel(openType: String) {
                super.onCancel(openType)
                finishWithResult("cancel", true)
            }

            override fun onError(openType: String, message: String) {
                super.onError(openType, message)
                finishWithResult(message, false)
            }
        })
    }

    /**
     * Both success paths send state code 1 to the game before closing.
     */
    override fun onLoginSuccess() {
        dismissLoading()
        val holder = QGUserHolder()
        holder.setStateCode(1)
        GameSdk.getInstance().loginFinishNotifyGame(holder)
        finish()
    }

    override fun onLoginFinished() {
        dismissLoading()
        val holder = QGUserHolder()
        holder.setStateCode(1)
        GameSdk.getInstance().loginFinishNotifyGame(holder)
        finish()
    }

    /**
     * The message is ignored here. Only interactive Google login runs again, not auto-login.
     */
    override fun onRetryLogin(message: String) {
        startLogin()
    }

    /**
     * With isNoLoginView set, the game gets state code 2 for a cancel, or code 3 with the message
     * for an error. Otherwise HWLoginActivity is started and the game is not notified here.
     */
    private fun finishWithResult(message: String, isCancel: Boolean) {
        if (GameSdk.getInstance().config.isNoLoginView) {
            val holder = QGUserHolder()
            if (isCancel) {
                holder.setStateCode(2)
            } else {
                holder.setStateCode(3)
                holder.setMsg(message)
            }
            GameSdk.getInstance().loginFinishNotifyGame(holder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleLoginActivity::class.java))
        }
    }
}
