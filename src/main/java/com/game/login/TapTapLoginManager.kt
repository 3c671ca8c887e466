/*
 * Connects TapTap authorization to the app's LoginCallback. init reads the client ID and token
 * from metadata, and returns early if the ID is empty or the SDK classes are missing. startLogin
 * registers a result callback, then either reports an existing access token right away or opens
 * the authorization screen. LoginResultCallback passes each outcome to the caller with the code
 * "21" and updates the shared companion flag.
 */
package com.game.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.taptap.sdk.AccessToken
import com.taptap.sdk.AccountGlobalError
import com.taptap.sdk.LoginSdkConfig
import com.taptap.sdk.RegionType
import com.taptap.sdk.TapLoginHelper
import com.tds.common.TapCommon
import com.tds.common.entities.TapConfig
import com.eldedex.game.login2.LoginCallback
import com.eldedex.game.login2.MetaDataReader

class TapTapLoginManager {

    companion object {
        /**
         * This flag is held in the companion, so every TapTap login manager instance shares it,
         * and it is written through setLoggedIn.
         */
        private var loggedIn: Boolean = false // TapTap 登录状态

        /**
         * 初始化 TapTap SDK
         */
        @JvmStatic
        fun init(context: Context) {
            val clientId = MetaDataReader.getString(context, "TapTap_Client_ID")
            // If the client ID is empty, setup stops here without initializing any SDK component.
            if (TextUtils.isEmpty(clientId)) {
                return
            }

            // Looking up the class first lets an app built without the TapTap SDK skip setup
            // instead of failing later.
            try {
                // 检查是否存在 TapTap SDK 相关类
                Class.forName("com.taptap.sdk.TapLoginHelper")
            } catch (e: Exception) {
                // 未找到 TapTap SDK 相关类，直接退出初始化
                return
            }

            val clientToken = MetaDataReader.getString(context, "TapTap_Client_Token")
            // TapCommon is set up only when a client token is also present, but login-helper setup
            // below runs either way.
            if (!TextUtils.isEmpty(clientToken)) {
                TapCommon.init(
                    TapConfig.Builder()
                        .withClientId(clientId)
                        .withClientToken(clientToken)
                        .withAppContext(context)
                        .withRegionType(1)
                        .build()
                )
            }

            val config = LoginSdkConfig()
            config.regionType = RegionType.IO
            TapLoginHelper.init(context, clientId, config)
        }

        /**
         * 设置 TapTap 登录状态
         */
        fun setLoggedIn(loggedIn: Boolean) {
            this@Companion.loggedIn = loggedIn
        }
    }

    /**
     * 开始 TapTap 授权登录
     */
    fun startLogin(activity: Activity, callback: LoginCallback?) {
        // Each call builds and registers a new callback that wraps this call's LoginCallback.
        val loginCallback: TapLoginHelper.TapLoginResultCallback = LoginResultCallback(callback)
        TapLoginHelper.registerLoginCallback(loginCallback)
        TapLoginHelper.getCurrentAccessToken()

        // An existing token skips the login screen and reports the same field order as
        // onLoginSuccess, but this path does not change loggedIn.
        if (TapLoginHelper.getCurrentAccessToken() != null) {
            val profile = TapLoginHelper.getCurrentProfile()
            callback?.onSuccess(
                "null", profile.name,
                TapLoginHelper.getCurrentAccessToken().access_token,
                TapLoginHelper.getCurrentAccessToken().mac_key, "21"
            )
            return
        }

        val permissions = arrayOf("public_profile")
        // The outcome comes back asynchronously through the callback registered above.
        TapLoginHelper.startTapLogin(activity, permissions)
    }

    private class LoginResultCallback(private val callback: LoginCallback?) : TapLoginHelper.TapLoginResultCallback {
        override fun onLoginSuccess(token: AccessToken) {
            Log.d("GSTapTapLoginManager", "TapTap authorization succeed")
            setLoggedIn(true)
            val profile = TapLoginHelper.getCurrentProfile()
            callback?.onSuccess("null", profile.name, token.access_token, token.mac_key, "21")
        }

        override fun onLoginError(globalError: AccountGlobalError) {
            // Both error and cancel clear the flag before notifying the caller.
            setLoggedIn(false) // 登录失败，设置 loggedIn 状态为 false
            Log.d("GSTapTapLoginManager", "TapTap authorization failed. cause: " + globalError.message)
            callback?.onError("21", globalError.message)
        }

        override fun onLoginCancel() {
            setLoggedIn(false)
            Log.d("GSTapTapLoginManager", "TapTap authorization cancelled")
            callback?.onCancel("21")
        }
    }
}
