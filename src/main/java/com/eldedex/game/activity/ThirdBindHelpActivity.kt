/*
 * Starts the requested provider's sign-in, then passes the provider's id and token, or only the
 * open type for an unbind, to LoginBindRouter.submit. Providers answer either through the shared
 * LoginCallback or through onActivityResult. Both lead to submit or to the cancel and error paths,
 * which end the screen with finishWithOK, finishWithCancel or finishWithFail.
 */
package com.eldedex.game.activity

import android.content.Intent
import android.os.Bundle
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.AppleLoginHelper
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.FacebookLoginHelper
import com.eldedex.game.login2.GoogleSdkHelper
import com.eldedex.game.login2.KakaoLoginManager
import com.eldedex.game.login2.LineLoginHelper
import com.eldedex.game.login2.LoginBindRouter
import com.eldedex.game.login2.LoginCallback
import com.eldedex.game.login2.NaverLoginHelper
import com.eldedex.game.login2.PlayGamesManager
import com.eldedex.game.login2.TikTokLoginHelper
import com.eldedex.game.login2.TwitterLoginHelper
import com.eldedex.game.thirdlogin.EpicLoginAct
import com.eldedex.game.thirdlogin.TGLoginActivity
import com.eldedex.game.thirdlogin.VKLoginHelper
import com.game.login.TapTapLoginManager
import org.json.JSONObject

/**
 * No UI. Extra type "bind": the provider of extra openType signs in, then the server binds that
 * provider account to the logged-in one; "unbind": the server unbinds the provider. RESULT_OK once
 * the server has done it (the session's binds follow); a cancel or an error ends it without.
 */
class ThirdBindHelpActivity : BaseActivity() {
    /**
     * Read once on first use; a missing extra becomes an empty string, which falls to the
     * unsupported branch.
     */
    private val openType by lazy { intent.getStringExtra("openType") ?: "" }
    /**
     * These three helpers are fields because onActivityResult must reach the same instance that
     * started the sign-in; the other providers are created inline or called statically.
     */
    private val facebook = FacebookLoginHelper()
    private val twitter = TwitterLoginHelper()
    private val line = LineLoginHelper()

    private val callback: LoginCallback = object : LoginCallback() {
        // The provider's uid becomes the open id sent with its access token.
        override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) =
            submit(false, uid, userName, accessToken)

        override fun onLoginCancel(openType: String) = finishWithCancel()

        override fun onLoginError(openType: String, message: String) {
            showToast(message)
            // The toast shows before the screen closes, with the message as its failure.
            finishWithFail(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown at once and closed by the finish override, whichever way the screen ends.
        showLoading("")
        // An unbind skips sign-in and submits with no id, name or token.
        if (intent.getStringExtra("type") == "unbind") return submit(true, null, null, null)
        when (openType) {
            "6" -> facebook.apply { setLoginCallback(callback) }.login(this)
            "8" -> GoogleSdkHelper.login(this, callback)
            "9" -> NaverLoginHelper().apply { setup(this@ThirdBindHelpActivity, callback) }.login(this)
            "10" -> twitter.apply { setup(this@ThirdBindHelpActivity, callback) }.login(this)
            "11" -> line.apply { setup(this@ThirdBindHelpActivity, callback) }.login(this)
            "14" -> VKLoginHelper.login(this)
            "16" -> AppleLoginHelper().apply { setLoginCallback(callback) }.login(this)
            "17" -> PlayGamesManager.signIn(this, callback)
            "21" -> TapTapLoginManager().startLogin(this, callback)
            "27" -> TikTokLoginHelper.login(this)
            "31" -> KakaoLoginManager.login(this, callback)
            "32" -> TGLoginActivity.start(this)
            "33" -> EpicLoginAct.start(this)
            else -> callback.onLoginError(openType, "open type $openType can't be bound")
        }
    }

    /** Providers that answer through an activity result: the helper's own handling, or their extras (VK, TikTok). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the listed types are routed here; results for any other type are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        when (openType) {
            "6" -> facebook.onActivityResult(requestCode, resultCode, data)
            "8" -> GoogleSdkHelper.onActivityResult(this, requestCode, resultCode, data)
            "10" -> twitter.onActivityResult(requestCode, resultCode, data)
            "11" -> line.onActivityResult(requestCode, resultCode, data)
            "32" -> TGLoginActivity.onActivityResult(requestCode, resultCode, data, callback)
            "33" -> EpicLoginAct.onActivityResult(requestCode, resultCode, data, callback)
            "14", "27" -> when (resultCode) {
                // VK's uid is a long turned into text: 12345 gives "12345", a missing uid gives
                // "-1", and a null intent gives the text "null". TikTok sends "null" as its open
                // id, with only its Access_Token extra.
                RESULT_OK -> if (openType == "14") submit(false, data?.getLongExtra("uid", -1).toString(), "", data?.getStringExtra("token"))
                else submit(false, "null", "", data?.getStringExtra("Access_Token"))
                // A cancel ends without a submit. Any other result code is an error, carrying the
                // intent's error text or an empty message.
                RESULT_CANCELED -> callback.onLoginCancel(openType)
                else -> callback.onLoginError(openType, data?.getStringExtra("error") ?: "")
            }
        }
    }

    override fun finish() {
        dismissLoading()
        super.finish()
    }

    /**
     * A server success closes with RESULT_OK. A server error goes through the callback's error
     * path, so it is toasted and the screen ends as failed.
     */
    private fun submit(unbind: Boolean, openId: String?, userName: String?, accessToken: String?): Unit =
        LoginBindRouter.submit(openType, unbind, openId, userName, accessToken, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) = finishWithOK()

            override fun onFailed(error: ApiError) = callback.onLoginError(openType, error.displayMessage())
        })
}
