/*
 * Requests an id token and a server auth code, both for the manifest's server client id, plus the
 * email, then starts Google's sign-in screen for a result. The host must forward onActivityResult
 * here. The callback is kept in this object, so only the latest login call's callback receives the
 * result.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

/** Google Sign-In (open type "8"): the sign-in screen for result, its account to the callback. */
object GoogleSdkHelper {
    private const val RC_SIGN_IN = 9001
    private var callback: LoginCallback? = null

    fun login(activity: Activity, callback: LoginCallback) {
        this.callback = callback
        val clientId = MetaDataReader.readString(activity, "GOOGLE_SERVER_CLIENT_ID")
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId).requestServerAuthCode(clientId).requestEmail().build()
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).signInIntent, RC_SIGN_IN)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val cb = callback
        // Results of other requests, or arriving before any login call, are ignored.
        if (requestCode != RC_SIGN_IN || cb == null) return
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            // Missing id token, auth code, email or photo URL are passed as empty strings.
            cb.submit("8", account.id, account.idToken.orEmpty(), account.serverAuthCode.orEmpty(),
                account.email.orEmpty(), account.photoUrl?.toString().orEmpty())
        } catch (e: ApiException) {
            // A user cancel becomes onCancel. Every other status becomes onError with the
            // exception's message.
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) cb.onCancel("8") else cb.onError("8", e.message)
        }
    }
}
