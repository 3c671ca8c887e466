/*
 * Telegram login runs in its own activity launched for a result. start() opens it under request
 * code 1212. onCreate starts the Telegram login with the bot id from the manifest. The success,
 * cancel and error outcomes each set a result and finish. The host passes its onActivityResult to
 * the companion's handler, which maps RESULT_OK to onSuccess, RESULT_CANCELED to onCancel and any
 * other code to onError, all tagged "32".
 */
package com.eldedex.game.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.eldedex.game.login2.LoginCallback
import com.eldedex.game.login2.MetaDataReader
import org.telegram.login.TelegramLogin

/** Telegram login (open type "32"), shown without UI; onActivityResult hands its answer to a LoginCallback. */
class TGLoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bot id comes from the manifest metadata key TELEGRAM_BOT_ID.
        TelegramLogin.login(this, MetaDataReader.readString(this, "TELEGRAM_BOT_ID"), object : TelegramLogin.Callback {
            override fun onSuccess(user: TelegramLogin.User) {
                // The numeric id and auth date become strings here, so the receiver can read all
                // four extras with getStringExtra.
                setResult(RESULT_OK, Intent().putExtra("id", user.id.toString()).putExtra("username", user.username)
                    .putExtra("hash", user.hash).putExtra("auth_date", user.authDate.toString()))
                finish()
            }

            override fun onCancel() {
                setResult(RESULT_CANCELED)
                finish()
            }

            override fun onError(message: String) {
                // An error result carries only the message, under "error".
                setResult(RESULT_FIRST_USER, Intent().putExtra("error", message))
                finish()
            }
        })
    }

    companion object {
        /**
         * This code differs from Epic's 1213 and VK's 1211, so one host onActivityResult can tell
         * the three logins apart.
         */
        private const val REQUEST_CODE = 1212

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, TGLoginActivity::class.java), REQUEST_CODE)
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: LoginCallback) {
            if (requestCode != REQUEST_CODE) return
            when (resultCode) {
                // The callback's slots are filled with the id, the username, then the hash in the
                // token slot and the auth date in the fourth.
                Activity.RESULT_OK -> callback.onSuccess(data?.getStringExtra("id"), data?.getStringExtra("username"),
                    data?.getStringExtra("hash"), data?.getStringExtra("auth_date"), "32")
                Activity.RESULT_CANCELED -> callback.onCancel("32")
                else -> callback.onError("32", data?.getStringExtra("error"))
            }
        }
    }
}
