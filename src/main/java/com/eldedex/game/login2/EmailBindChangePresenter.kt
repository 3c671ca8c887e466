package com.eldedex.game.login2

import com.eldedex.game.http.SDKHttpUtils
import org.json.JSONObject

/**
 * Posts the email rebind request and reports its outcome to the attached view. The success path
 * stores the returned data before it notifies the view.
 */
class EmailBindChangePresenter(view: EmailBindChangeView) :
    VerifyCodePresenter<EmailBindChangePresenter.EmailBindChangeView>(view) {
    fun rebindEmail(email: String, code: String, newEmail: String, newCode: String) {
        val data: MutableMap<String, Any?> = HashMap<String, Any?>()
        // Falls back to an empty string when no user data is loaded.
        val uid: String? = SessionManager.userData?.uid ?: ""
        data.put("uid", uid)
        data.put("email", email)
        data.put("code", code)
        data.put("newEmail", newEmail)
        data.put("newCode", newCode)
        SDKHttpUtils.post("/v1/auth/reBindMail", data, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Session data is updated from the response's data field before the view reacts,
                // so the view sees the new session state.
                SessionManager.parseLoginData(result.optString("data"), 13)
                getView()?.onRebindSuccess()
            }

            override fun onFailed(error: ApiError) {
                // getView() may return null, and in that case the outcome is dropped.
                getView()?.onError(error.message)
            }
        })
    }

    interface EmailBindChangeView : VerifyCodeView {
        fun onRebindSuccess()

        fun onError(error: String)
    }
}
