/*
 * Starts LINE's login activity with the channel id from the manifest, then turns the result it
 * returns into calls on the LoginCallback given to setup, tagged with open type "11". setup must
 * run before any result arrives, or the result is dropped because callback is still null. The host
 * activity has to forward its onActivityResult here.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginApi

/** LINE login (open type "11"); results come back through onActivityResult. */
class LineLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity?) {
        if (activity == null) return
        // A missing LINE_CHANNEL_ID entry gives "" rather than null.
        val channelId = MetaDataReader.readString(activity, "LINE_CHANNEL_ID")
        activity.startActivityForResult(LineLoginApi.getLoginIntent(activity, channelId), REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored, so every result can be handed to this
        // helper.
        if (requestCode != REQUEST_CODE) return
        val result = LineLoginApi.getLoginResultFromIntent(data)
        when (result.responseCode) {
            // On success, the LINE user id becomes the uid and the display name the user name,
            // with the access token and an empty app token.
            LineApiResponseCode.SUCCESS -> callback?.onSuccess(result.lineProfile.userId, result.lineProfile.displayName,
                result.lineCredential.accessToken.tokenString, "", "11")
            LineApiResponseCode.CANCEL -> callback?.onCancel("11")
            else -> callback?.onError("11", result.responseCode.name)
        }
    }

    companion object {
        private const val REQUEST_CODE = 1210
    }
}
