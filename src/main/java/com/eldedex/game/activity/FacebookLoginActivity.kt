/*
 * Runs Facebook login through a presenter. On create it shows loading, then either asks the
 * presenter to auto-login with the locally stored token or starts the interactive flow in
 * FacebookLoginHelper. The helper's callback passes uid, access token and open id to the
 * presenter. onActivityResult is forwarded to the helper so that it can deliver that callback. The
 * presenter answers through the LoginView methods: success reports state code 1 to the game,
 * errors and cancels go through finishWithResult, and a retry restarts the interactive flow.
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
import com.eldedex.game.login2.FacebookLoginHelper
import com.eldedex.game.login2.FacebookLoginPresenter
import com.eldedex.game.login2.LoginCallback

/**
 * Facebook 登录页面
 */
class FacebookLoginActivity : MvpBaseActivity<FacebookLoginPresenter>(), FacebookLoginPresenter.LoginView {

    /**
     * Held as a field because the same helper instance that started the login must receive
     * onActivityResult.
     */
    private val loginHelper = FacebookLoginHelper()

    override fun createPresenter(): FacebookLoginPresenter {
        return FacebookLoginPresenter(this)
    }

    override fun showError(msg: String) {
        dismissLoading()
        finishWithResult(msg, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        val loginInfo = AccountStore.getInstance().getLocalToken()

        // Auto-login runs only when config allows it and the stored token has both an account
        // and token text. Otherwise the interactive login starts.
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
        // Loading is hidden before the helper handles the result. The callback shows it again only
        // when data is submitted to the presenter.
        loginHelper.onActivityResult(requestCode, resultCode, data)
    }

    private fun startLogin() {
        loginHelper.setLoginCallback(object : LoginCallback() {
            // Loading stays visible while the presenter turns the Facebook data into an SDK login.
            override fun onSubmitData(uid: String, accessToken: String, openId: String, email: String, url: String) {
                super.onSubmitData(uid, accessToken, openId, email, url)
                showLoading("")
                presenter.login(uid, accessToken, openId)
            }

            override fun onCancel(openType: String) {
                super.onCancel(openType)
                finishWithResult("cancel", true)
                finish()
            }

            override fun onError(openType: String, message: String) {
                super.onError(openType, message)
                finishWithResult(message, false)
                finish()
            }
        })
        loginHelper.login(this)
    }

    /**
     * onLoginSuccess and onLoginFinished behave the same way: each sends state code 1 to the game
     * and closes the screen.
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
     * The message is ignored here. Only the interactive flow is rerun, not auto-login.
     */
    override fun onRetryLogin(message: String) {
        startLogin()
    }

    /**
     * With isNoLoginView set, the game receives a holder with state code 2 for a cancel, or code 3
     * plus the message for an error. Otherwise HWLoginActivity is started and the game is not
     * notified. For example, an error "timeout" with isNoLoginView true gives code 3 and the
     * message "timeout".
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
            activity.startActivity(Intent(activity, FacebookLoginActivity::class.java))
        }
    }
}
