/*
 * Shows an AlertDialog whose bind and continue buttons call onConfirm and onCancel. Pressing a
 * button also dismisses the dialog, so onDismiss follows either one. When cancelable, back closes
 * it with onDismiss alone.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.app.AlertDialog
import com.eldedex.game.R

/** Asks a guest to bind the account: confirm, cancel, and dismiss however it closes. */
class BindDialog(private val activity: Activity, private val cancelable: Boolean, private val listener: BindDialogListener) {
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.hw_gameTips_title)
            .setMessage(R.string.qg_bind_tips)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.qg_label_bind_account) { _, _ -> listener.onConfirm() }
            .setNegativeButton(R.string.qg_label_continue) { _, _ -> listener.onCancel() }
            .setOnDismissListener { listener.onDismiss() }
            .show()
    }

    interface BindDialogListener {
        fun onConfirm()

        /**
         * Empty by default, so a listener need only supply onConfirm.
         */
        fun onCancel() {}

        fun onDismiss() {}
    }
}
