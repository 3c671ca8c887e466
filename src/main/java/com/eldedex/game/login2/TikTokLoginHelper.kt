/*
 * Runs as its own activity. login starts it for request code 1024, and onCreate sends TikTok an
 * authorization request with the manifest's client key, the basic user-info scope, the redirect
 * URI and a code verifier. onNewIntent reads the redirect, sets the result and finishes.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tiktok.open.sdk.auth.AuthApi
import com.tiktok.open.sdk.auth.AuthRequest
import com.tiktok.open.sdk.auth.utils.PKCEUtils

/**
 * TikTok Login Kit (open type "27"), shown without UI: authorizes, receives TikTok's redirect and
 * answers request code 1024 with the auth code ("Access_Token") and its PKCE "Code_Verifier".
 */
class TikTokLoginHelper : Activity() {
    /**
     * Created once per activity instance, so the verifier returned to the caller is the one sent
     * with the request.
     */
    private val codeVerifier = PKCEUtils.generateCodeVerifier()
    /**
     * Lazy because reading the manifest needs the activity's context, which is attached only after
     * construction.
     */
    private val redirectUri by lazy { MetaDataReader.readString(this, "TIKTOK_REDIRECT_URI") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = AuthRequest(MetaDataReader.readString(this, "TIKTOK_CLIENT_KEY"), "user.info.basic", redirectUri, codeVerifier)
        AuthApi(this).authorize(request)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent that carries no TikTok response for this redirect is ignored, and the activity
        // stays open.
        val response = AuthApi(this).getAuthResponseFromIntent(intent, redirectUri) ?: return
        when {
            response.authCode != null ->
                setResult(RESULT_OK, Intent().putExtra("Access_Token", response.authCode).putExtra("Code_Verifier", codeVerifier))
            // The code treats error code -2 as the user cancelling; any other error returns
            // RESULT_FIRST_USER with the message.
            response.errorCode == -2 -> setResult(RESULT_CANCELED)
            else -> setResult(RESULT_FIRST_USER, Intent().putExtra("error", response.errorMsg))
        }
        finish()
    }

    companion object {
        fun login(activity: Activity) {
            activity.startActivityForResult(Intent(activity, TikTokLoginHelper::class.java), 1024)
        }
    }
}
