/*
 * Epic account login runs in its own activity launched for a result. start() opens it under
 * request code 1213. onCreate starts the EOS login, and each EOS outcome sets a result code, with
 * extras where there is data, and finishes. The host must pass its own onActivityResult to the
 * companion's onActivityResult, which turns the three result codes into the LoginCallback's
 * success, cancel or error, each tagged "33".
 */
package com.eldedex.game.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.eldedex.game.login2.LoginCallback
import com.eldedex.game.login2.MetaDataReader
import com.epicgames.mobile.eossdk.EOSAuth

/** Epic account login (open type "33"), shown without UI; onActivityResult hands its answer to a LoginCallback. */
class EpicLoginAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client id is read from the manifest metadata key EPIC_CLIENT_ID each time the screen
        // is created.
        EOSAuth.login(this, MetaDataReader.readString(this, "EPIC_CLIENT_ID"), object : EOSAuth.Callback {
            override fun onLoginSuccess(accountId: String, displayName: String, accessToken: String) {
                // The extra keys "id", "name" and "token" must match the keys read in
                // onActivityResult below.
                setResult(RESULT_OK, Intent().putExtra("id", accountId).putExtra("name", displayName).putExtra("token", accessToken))
                finish()
            }

            override fun onLoginCancel() {
                setResult(RESULT_CANCELED)
                finish()
            }

            override fun onLoginError(message: String) {
                // RESULT_FIRST_USER is neither OK nor CANCELED, so this result falls into the else
                // branch of onActivityResult.
                setResult(RESULT_FIRST_USER, Intent().putExtra("error", message))
                finish()
            }
        })
    }

    companion object {
        private const val REQUEST_CODE = 1213

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, EpicLoginAct::class.java), REQUEST_CODE)
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: LoginCallback) {
            // Results from other launches return untouched, so a host can hand the same result to
            // each login's handler in turn.
            if (requestCode != REQUEST_CODE) return
            when (resultCode) {
                // Epic has no fourth value, so an empty string goes in that slot; an absent extra
                // reaches the callback as null.
                Activity.RESULT_OK -> callback.onSuccess(data?.getStringExtra("id"), data?.getStringExtra("name"),
                    data?.getStringExtra("token"), "", "33")
                Activity.RESULT_CANCELED -> callback.onCancel("33")
                else -> callback.onError("33", data?.getStringExtra("error"))
            }
        }
    }
}
