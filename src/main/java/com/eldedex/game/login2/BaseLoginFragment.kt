/*
 * Gives login screens a nullable presenter slot and a waiting dialog that is shown on, and
 * dismissed from, the hosting activity.
 */
package com.eldedex.game.login2

import android.util.Log

abstract class BaseLoginFragment : BaseFragment() {

    var presenter: AccountActionView? = null

    fun showWaitingDialog(text: String?) {
        Log.d(javaClass.simpleName, "showWaitingDialog")
        WaitingDialog.showWaiting(requireActivity(), text)
    }

    fun hideWaitingDialog() {
        WaitingDialog.dismissWaiting(requireActivity())
    }
}
