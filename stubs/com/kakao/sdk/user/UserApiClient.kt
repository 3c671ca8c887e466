// Stand-in for Kakao SDK: signs in the account system property standin.kakao.account names, else cancels.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause

class UserApiClient {
    fun isKakaoTalkLoginAvailable(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage("com.kakao.talk") != null

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) = login("KakaoTalk", callback)

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) = login("account", callback)

    /**
     * The context is ignored and nothing opens; the callback runs before login returns, unlike
     * Kakao's flow through KakaoTalk or a browser.
     */
    private fun login(via: String, callback: (OAuthToken?, Throwable?) -> Unit) {
        val account = System.getProperty("standin.kakao.account")
        println("[StandIn Kakao] login via $via account=$account")
        if (account.isNullOrEmpty()) callback(null, ClientError(ClientErrorCause.Cancelled, "user cancelled"))
        else callback(OAuthToken("token-$account"), null)
    }

    companion object {
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
