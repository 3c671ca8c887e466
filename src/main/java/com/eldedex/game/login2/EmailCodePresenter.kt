/*
 * Checks an email verification code with the server and reports the outcome to the attached view:
 * a successful post calls onCodeVerified, and a failed one passes the error message to
 * onVerifyFailed.
 */
package com.eldedex.game.login2

import com.eldedex.game.http.SDKHttpUtils
import org.json.JSONObject

class EmailCodePresenter(view: EmailCodePresenter.EmailCodeView) :
    VerifyCodePresenter<EmailCodePresenter.EmailCodeView>(view) {

    interface EmailCodeView : VerifyCodeView {
        fun onCodeVerified()

        fun onVerifyFailed(message: String)
    }

    fun verifyEmailCode(email: String, code: String) {
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap["email"] = email
        hashMap["code"] = code
        hashMap["sendType"] = 3
        SDKHttpUtils.post("/v1/user/ckMailCode", hashMap, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // getView() can return null, so a result that arrives after the view is gone is
                // dropped silently.
                getView()?.onCodeVerified()
            }

            override fun onFailed(error: ApiError) {
                getView()?.onVerifyFailed(error.message)
            }
        })
    }
}
