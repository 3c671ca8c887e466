/*
 * Runs a third-party sign-in only to learn which account it belongs to, showing just a loading
 * view: type "6" goes through FacebookLoginHelper, "8" through GoogleSdkHelper, and any other type
 * finishes at once. Results arrive in ThirdLoginBindCallback, which closes this activity and
 * reports the outcome.
 */
package com.eldedex.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.FacebookLoginHelper
import com.eldedex.game.login2.GoogleSdkHelper

class CheckThirdLoginBindActivity : BaseActivity() {

    private val thirdLoginHelper = FacebookLoginHelper()

    /**
     * Lazy, so the callback is built with a fully constructed activity the first time a login
     * starts.
     */
    private val callback by lazy { ThirdLoginBindCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        when (intent.getStringExtra("type")) {
            "6" -> {
                this.thirdLoginHelper.setLoginCallback(callback)
                this.thirdLoginHelper.login(this)
            }
            "8" -> {
                GoogleSdkHelper.login(this, callback)
            }
            else->finish()
        }

    }

    /**
     * The loading view is removed, then every result is forwarded to both helpers regardless of
     * which login was started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        this.thirdLoginHelper.onActivityResult(requestCode, resultCode, data)
        GoogleSdkHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    companion object {
        /**
         * Start this Activity
         *
         * @param activity
         * @param type
         */
        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, CheckThirdLoginBindActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }
}
