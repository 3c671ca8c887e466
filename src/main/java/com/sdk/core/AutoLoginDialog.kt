package com.sdk.core

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.eldedex.game.R

/**
 * Shows the saved account and logs it in with its token after a short pause, unless the player
 * picks "switch account", which opens the login screen instead.
 */
class AutoLoginDialog : DialogFragment() {
    interface Callback {
        fun onAutoLogin(token: String)
        fun showLogin()
        fun postGuestBindCheck()
    }

    private var account = ""
    private var token = ""
    private var callback: Callback? = null
    private val handler = Handler(Looper.getMainLooper())
    private val autoLogin = Runnable { callback?.onAutoLogin(token) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val view = requireActivity().layoutInflater.inflate(R.layout.qg_dialog_auto_login, null)
        view.findViewById<TextView>(R.id.qg_tv_auto_account).text = getString(R.string.qg_auto_login_account, account)
        view.findViewById<View>(R.id.qg_btn_switch_account).setOnClickListener {
            handler.removeCallbacks(autoLogin)
            dismissAllowingStateLoss()
            callback?.showLogin()
        }
        handler.postDelayed(autoLogin, DELAY)
        return Dialog(requireActivity()).apply { setContentView(view) }
    }

    override fun onDestroy() {
        handler.removeCallbacks(autoLogin)
        super.onDestroy()
    }

    /** The token login went through: the dialog closes and the login goes on to the game. */
    fun finishLogin() {
        dismissAllowingStateLoss()
        callback?.postGuestBindCheck()
    }

    companion object {
        private const val DELAY = 1500L

        @JvmStatic
        fun newInstance(account: String, token: String, callback: Callback) = AutoLoginDialog().apply {
            this.account = account
            this.token = token
            this.callback = callback
        }
    }
}
