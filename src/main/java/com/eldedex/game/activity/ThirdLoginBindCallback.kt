/*
 * Decides whether a finished third-party login belongs to the account already signed in. On
 * success it picks the bind record for openType from SessionManager.userData. It reports
 * onSameAccount only when that record is bound and its buid equals the returned netUid, and it
 * passes cancel and error through. Every path first dismisses the loading view and finishes
 * CheckThirdLoginBindActivity before calling the listener.
 */
package com.eldedex.game.activity

import com.eldedex.game.innerbean.ThirdInfo
import com.eldedex.game.login2.LoginCallback
import com.eldedex.game.login2.SdkCallbackHolder
import com.eldedex.game.login2.SessionManager

internal class ThirdLoginBindCallback(private val activity: CheckThirdLoginBindActivity) :
    LoginCallback() {

    override fun onLoginSuccess(netUid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
        super.onLoginSuccess(netUid, userName, accessToken, appToken, openType)
        activity.dismissLoading()
        activity.finish()
        var bindInfo: ThirdInfo? = null
        // openType maps to a bind record: "6" bindFB, "8" bindGoogle, "10" bindTwitter, "17"
        // bindPlay, "11" bindLine, "13" bindEmail; any other value leaves bindInfo null.
        when (openType) {
            "6" -> {
                if (SessionManager.userData?.bindInfo != null) {
                    bindInfo = SessionManager.userData?.bindInfo?.bindFB
                }
            }

            "8" -> {
                if (SessionManager.userData?.bindInfo != null) {
                    bindInfo = SessionManager.userData?.bindInfo?.bindGoogle
                }
            }

            "10" -> {
                if (SessionManager.userData?.bindInfo != null) {
                    bindInfo = SessionManager.userData?.bindInfo?.bindTwitter
                }
            }

            "17" -> {
                if (SessionManager.userData?.bindInfo != null) {
                    bindInfo = SessionManager.userData?.bindInfo?.bindPlay
                }
            }
            "11" -> {
                if (SessionManager.userData?.bindInfo != null) {
                    bindInfo = SessionManager.userData?.bindInfo?.bindLine
                }
            }
            "13" -> {
                if (SessionManager.userData?.bindInfo != null) {
                    bindInfo = SessionManager.userData?.bindInfo?.bindEmail
                }
            }
        }
        // A missing user, a missing record, an unbound record or a different uid all count as
        // another account. For example, a bound record with buid "a1" and netUid "b2" yields
        // onAnotherAccount. With no listener registered, nothing is reported.
        if (bindInfo != null && bindInfo.isBind && bindInfo.buid == netUid) {
            SdkCallbackHolder.getCheckThirdLoginListener()?.onSameAccount()
        } else {
            SdkCallbackHolder.getCheckThirdLoginListener()?.onAnotherAccount()
        }
    }

    override fun onLoginCancel(openType: String) {
        super.onLoginCancel(openType)
        activity.dismissLoading()
        activity.finish()
        SdkCallbackHolder.getCheckThirdLoginListener()?.onCancel()
    }

    /**
     * 三方登录错误
     *
     * @param message
     */
    override fun onLoginError(openType: String, message: String) {
        super.onLoginError(openType, message)
        activity.dismissLoading()
        activity.finish()
        SdkCallbackHolder.getCheckThirdLoginListener()?.onError(message)
    }

}
