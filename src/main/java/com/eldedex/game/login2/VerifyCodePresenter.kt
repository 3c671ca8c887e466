/*
 * Base presenter that asks AccountApi to send a verification code and reports the outcome to its
 * view. Both callbacks pass the email and type back to the view. If getView() returns null by
 * then, nothing is reported. On failure, only the error's message is passed on.
 */
package com.eldedex.game.login2

import org.json.JSONObject

abstract class VerifyCodePresenter<V : VerifyCodePresenter.VerifyCodeView>(view: V) : BasePresenter<V>(view = view) {
    /**
     * 发送验证码
     */
    fun sendVerifyCode(email: String, type: Int) {
        AccountApi.sendVerifyCode(email, type, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                this@VerifyCodePresenter.getView()?.onCodeSent(email, type)
            }

            override fun onFailed(error: ApiError) {
                this@VerifyCodePresenter.getView()?.onCodeFailed(email, type, error.message)
            }

        })
    }

    interface VerifyCodeView {
        /**
         * 验证码发送成功
         */
        fun onCodeSent(email: String, type: Int)

        /**
         * 验证码发送失败
         */
        fun onCodeFailed(email: String, type: Int, msg: String)
    }


}
