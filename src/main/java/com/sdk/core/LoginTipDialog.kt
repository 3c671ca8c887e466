/*
 * newInstance stores the name that fills the welcome text. onCreateDialog schedules a close after
 * SHOW_MS (1500 ms). However the dialog ends, onDismiss cancels the pending close, calls the
 * listener and then clears it. The listener must therefore be set before the dialog is dismissed.
 */
package com.sdk.core

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.eldedex.game.R

/** The "welcome" tip after a login; it closes itself, and its dismiss listener goes on to the game. */
class LoginTipDialog : DialogFragment() {
    private var name = ""
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * dismissAllowingStateLoss lets the timed close run even after the activity has saved its
     * state.
     */
    private val close = Runnable { dismissAllowingStateLoss() }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.qg_dialog_login_tip, null)
        view.findViewById<TextView>(R.id.qg_tv_welcome).text = getString(R.string.qg_login_welcome, name)
        handler.postDelayed(close, SHOW_MS)
        return Dialog(requireActivity()).apply { setContentView(view) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cancelling the pending close means a dialog dismissed another way is not dismissed again
        // by the timer.
        handler.removeCallbacks(close)
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
        // Clearing the listener makes the game step run at most once per listener set.
        dismissListener = null
    }

    companion object {
        private const val SHOW_MS = 1500L

        @JvmStatic
        fun newInstance(type: Int, name: String) = LoginTipDialog().apply {
            // The login type is only logged; the dialog does not use it otherwise.
            Log.d("GSLoginTipDialog", "login type $type")
            this.name = name
        }
    }
}
