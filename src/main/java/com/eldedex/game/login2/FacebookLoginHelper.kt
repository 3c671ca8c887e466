/*
 * Starts Facebook login with the public_profile read permission and turns its result into
 * LoginCallback calls. The host activity must pass its onActivityResult to this helper, whose
 * CallbackManager then fires the registered callback.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/** Facebook Login (open type "6"); results come back through onActivityResult. */
class FacebookLoginHelper {
    /**
     * One CallbackManager per helper. This same one must receive onActivityResult for the callback
     * to fire.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private var loginCallback: LoginCallback? = null

    fun setLoginCallback(callback: LoginCallback) {
        loginCallback = callback
    }

    fun login(activity: Activity?) {
        if (activity == null) return
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                // The user id is passed both as the second and the fifth argument of submit, and
                // the access token string as the third.
                loginCallback?.submit("6", token.userId, token.token, token.userId, "", "")
            }

            override fun onCancel() {
                loginCallback?.onCancel("6")
            }

            override fun onError(error: FacebookException) {
                loginCallback?.onError("6", error.message)
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
