package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.eldedex.game.QuickGameManager
import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.innerbean.toMap
import org.json.JSONObject

/** Makes the login screen the hosts show, and routes the third-party binds. */
object LoginBindRouter {
    fun newLoginFragment(): BaseLoginFragment = if (AppConfig.getInstance().loginV2) LoginFragment2() else LoginFragment()

    fun newAccountLoginFragment(): BaseLoginFragment = LoginFragment()

    /** A provider's bind row or the game's bindUser: the bind screen, or the unbind one when bound (result 507). */
    fun route(activity: Activity, isBound: Boolean, openType: String) =
        LoginManager.LoginActions.startThirdBind(QuickGameManager.getInstance(), activity, isBound, openType)

    /** Binds the provider account (openId, name, token) to the logged-in account, or unbinds the provider; the session's binds follow the answer. */
    fun submit(openType: String, unbind: Boolean, openId: String?, userName: String?, accessToken: String?, callback: ApiCallback<JSONObject>) {
        val params = if (unbind) mapOf("openType" to openType)
        else mapOf("openType" to openType, "openId" to openId, "userName" to userName, "accessToken" to accessToken)
        SDKHttpUtils.post(if (unbind) "/v1/auth/unbindThird" else "/v1/auth/bindThird", params, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                SessionManager.parseBindData(result.optJSONObject("data")?.optJSONObject("userData")?.optString("bindInfo"))
                callback.onSuccess(result)
            }

            override fun onFailed(error: ApiError) = callback.onFailed(error)
        })
    }

    /**
     * A bind done elsewhere came back to the user center (506): the account's binds are read again
     * from the server, then the center refreshes, or shows why they could not be read.
     */
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        Log.d("GSLoginBindRouter", "result $requestCode/$resultCode for ${activity.localClassName}")
        AccountApi.getUserInfo(object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                SessionManager.parseBindData(result.optJSONObject("data")?.optJSONObject("userData")?.optString("bindInfo"))
                EventBus.getInstance().post(ActionEvent("action.userinfo_update"))
            }

            override fun onFailed(error: ApiError) =
                EventBus.getInstance().post(ActionEvent("action.show_alert", error.displayMessage()))
        })
    }

    /** After each user-center refresh: the binds it shows, for the log. */
    fun checkBind(activity: Activity) {
        val bound = SessionManager.userData?.bindInfo?.toMap()?.filterValues { it?.isBind == true }?.keys
        Log.d("GSLoginBindRouter", "${activity.localClassName} shows binds $bound")
    }
}
