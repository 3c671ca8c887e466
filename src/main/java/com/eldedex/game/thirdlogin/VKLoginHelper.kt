/*
 * VK login runs in its own activity. login() launches it for a result. onCreate starts VK's login
 * for the email scope. VK returns its answer to this activity's onActivityResult, where
 * VK.onActivityResult turns it into a VKAuthCallback call. That call sets this activity's result
 * and finishes it. No companion result handler exists here, so the caller reads the extras itself.
 */
package com.eldedex.game.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope

/** VK login (open type "14"), shown without UI: answers request code 1211 with "uid", "token" or "error". */
class VKLoginHelper : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VK.login(this, listOf(VKScope.EMAIL))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VK.onActivityResult(requestCode, resultCode, data, object : VKAuthCallback {
            override fun onLogin(token: VKAccessToken) {
                // The uid is put as a Long, not a String, so the caller must read it with
                // getLongExtra.
                setResult(RESULT_OK, Intent().putExtra("uid", token.userId.toLong()).putExtra("token", token.accessToken))
                finish()
            }

            override fun onLoginFailed(errorCode: Int) {
                // A user cancel gives RESULT_CANCELED with no data. Any other code gives
                // RESULT_FIRST_USER with a message built from it; code 5, for example, gives "VK
                // error 5".
                if (errorCode == VKAuthCallback.AUTH_CANCELED) setResult(RESULT_CANCELED)
                else setResult(RESULT_FIRST_USER, Intent().putExtra("error", "VK error $errorCode"))
                finish()
            }
        })
    }

    companion object {
        fun login(activity: Activity) {
            activity.startActivityForResult(Intent(activity, VKLoginHelper::class.java), 1211)
        }
    }
}
