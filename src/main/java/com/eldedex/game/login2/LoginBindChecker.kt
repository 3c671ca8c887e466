/*
 * Checks whether the session is already bound to the account type a login used, then acts on the
 * answer. checkBindState reads one bind flag from SessionManager and passes it, with the SDK
 * activity, to handleBindResult.
 */
package com.eldedex.game.login2

import android.app.Activity
import com.game.sdk.user.BindEmailActivity
import com.eldedex.game.GameSdk

object LoginBindChecker {
    fun checkBindState(loginOpenType: String) {
        val bindInfo = SessionManager.toBindInfo()
        // Only the listed codes are checked; for example "8" reads isBindGoogle, while any other
        // code returns here and never reaches handleBindResult, so an unknown type does nothing.
        val isBound = when (loginOpenType) {
            "6" -> bindInfo.isBindFacebook()
            "8" -> bindInfo.isBindGoogle()
            "9" -> bindInfo.isBindNaver()
            "10" -> bindInfo.isBindTwitter()
            "11" -> bindInfo.isBindLine()
            "13" -> bindInfo.isBindEmail()
            "14" -> bindInfo.isBindVk()
            "16" -> bindInfo.isBindApple()
            "17" -> bindInfo.isBindPlay()
            "21" -> bindInfo.isBindTapTap()
            "27" -> bindInfo.isBindTikTok()
            "31" -> bindInfo.isBindKaKao()
            else -> return
        }
        val activity = GameSdk.getInstance().activity
        handleBindResult(activity, isBound, loginOpenType)
    }

    fun handleBindResult(activity: Activity, isBound: Boolean, loginOpenType: String) {
        // Email ("13") skips the router: when bound, fresh bind info goes to the user bind
        // callback, and when unbound, the email binding screen opens.
        if ("13" == loginOpenType) {
            if (isBound) {
                val uid = GameSdk.getInstance().userInfo.uid
                val bindInfo = SessionManager.toBindInfo()
                SdkCallbackHolder.getUserBindCallback().onBindInfoChanged(uid, true, bindInfo)
            } else {
                BindEmailActivity.start(activity)
            }
        } else {
            LoginBindRouter.route(activity, isBound, loginOpenType)
        }
    }
}
