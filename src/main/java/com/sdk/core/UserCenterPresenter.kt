package com.sdk.core

import com.eldedex.game.login2.AccountApi
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.BasePresenter
import org.json.JSONObject

/** The user center's data from the server: the wallet (into the session), or the server's message. */
class UserCenterPresenter(view: View) : BasePresenter<UserCenterPresenter.View>(view) {
    fun loadUserInfo() = AccountApi.getUserInfo(object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            getView()?.onWalletUpdated()
        }

        override fun onFailed(error: ApiError) {
            getView()?.onMessage(error.displayMessage())
        }
    })

    interface View {
        fun onWalletUpdated()

        fun onMessage(message: String)
    }
}
