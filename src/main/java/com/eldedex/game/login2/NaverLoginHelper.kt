/*
 * setup initializes the Naver SDK with the manifest's client id and secret and the app's label as
 * the client name. login then authenticates and reports to the LoginCallback with open type "9".
 * setup must come first, since both the SDK and the callback are set there.
 */
package com.eldedex.game.login2

import android.app.Activity
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.OAuthLoginCallback

/** Naver Login (open type "9"); the SDK answers through its callback. */
class NaverLoginHelper {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
        NaverIdLoginSDK.initialize(activity, MetaDataReader.readString(activity, "NAVER_CLIENT_ID"),
            MetaDataReader.readString(activity, "NAVER_CLIENT_SECRET"), activity.applicationInfo.loadLabel(activity.packageManager).toString())
    }

    fun login(activity: Activity?) {
        if (activity == null) return
        NaverIdLoginSDK.authenticate(activity, object : OAuthLoginCallback {
            override fun onSuccess() {
                // Only the SDK's access token is passed as a credential; the user name and app
                // token are empty.
                callback?.onSuccess("null", "", NaverIdLoginSDK.getAccessToken(), "", "9")
            }

            override fun onFailure(httpStatus: Int, message: String) {
                // A user cancel is told apart from other failures by the SDK's last error code,
                // not by the status passed in.
                if (NaverIdLoginSDK.getLastErrorCode() == NidOAuthErrorCode.CLIENT_USER_CANCEL) callback?.onCancel("9")
                else callback?.onError("9", message)
            }

            override fun onError(errorCode: Int, message: String) {
                // Errors take the same path as failures, with the error code in place of the HTTP
                // status.
                onFailure(errorCode, message)
            }
        })
    }
}
