/*
 * Authorizes through TwitterAuthClient and reports to the LoginCallback from setup with open type
 * "10". A success carries the user id, the user name, the token and, as the app token, the token
 * secret. The host must forward onActivityResult, since the client completes its authorization
 * there.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

/** Twitter login (open type "10"); results come back through onActivityResult. */
class TwitterLoginHelper {
    /**
     * One client per helper, so the request code checked in onActivityResult is the one that its
     * authorize call used.
     */
    private val authClient = TwitterAuthClient()
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        if (activity == null) return
        authClient.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                val session = result.data
                callback?.onSuccess(session.userId.toString(), session.userName, session.authToken.token, session.authToken.secret, "10")
            }

            override fun failure(exception: TwitterException) {
                // The exception's message may be null; LoginCallback.onError turns null into "".
                callback?.onError("10", exception.message)
            }
        })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result for the client's request code is reported as a cancel here and never
        // reaches the client. Every other result goes to the client, which then calls success or
        // failure.
        if (requestCode == authClient.requestCode && resultCode == Activity.RESULT_CANCELED) callback?.onCancel("10")
        else authClient.onActivityResult(requestCode, resultCode, data)
    }
}
