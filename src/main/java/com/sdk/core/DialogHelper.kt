package com.sdk.core

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object DialogHelper {
    /** A titled message with one OK button; the listener, if any, hears the OK. */
    fun showMessageDialog(activity: Activity, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setCancelable(false)
            .show()
    }
}
