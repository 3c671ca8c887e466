/*
 * Builds a Sign in with Apple configuration from the manifest's client id and redirect URI, then
 * shows the library's sign-in as a fragment of the activity. Each of the three outcomes is
 * forwarded to the LoginCallback stored by setLoginCallback, so that must be called before login
 * or the outcomes are dropped.
 */
package com.eldedex.game.login2

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.willowtreeapps.signinwithapplebutton.SignInWithAppleCallback
import com.willowtreeapps.signinwithapplebutton.SignInWithAppleConfiguration
import com.willowtreeapps.signinwithapplebutton.SignInWithAppleService

/** Sign in with Apple (open type "16"), a web flow shown over the activity; the code goes to the server. */
class AppleLoginHelper {
    private var callback: LoginCallback? = null

    fun setLoginCallback(callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        // Only a FragmentActivity can host the sign-in fragment. A null or plain Activity returns
        // here with no callback at all.
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        val configuration = SignInWithAppleConfiguration.Builder()
            .clientId(MetaDataReader.readString(activity, "APPLE_CLIENT_ID"))
            .redirectUri(MetaDataReader.readString(activity, "APPLE_REDIRECT_URI"))
            .scope("name email").build()
        // The tag names the sign-in fragment in the activity's fragment manager.
        SignInWithAppleService(fragmentManager, "SignInWithApple", configuration, object : SignInWithAppleCallback {
            override fun onSignInWithAppleSuccess(authorizationCode: String) {
                callback?.onSuccess("null", "", authorizationCode, "", "16")
            }

            override fun onSignInWithAppleFailure(error: Throwable) {
                callback?.onError("16", error.message)
            }

            override fun onSignInWithAppleCancel() {
                callback?.onCancel("16")
            }
        }).show()
    }
}
