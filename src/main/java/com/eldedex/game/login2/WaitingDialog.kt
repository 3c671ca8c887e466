/*
 * Shows a spinner with an optional message in a dialog the user cannot dismiss, keyed per activity
 * in a weak map so a gone activity's entry can be collected. Showing again first dismisses that
 * activity's current dialog, so at most one is open per activity.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.util.WeakHashMap

/**
 * One non-cancelable progress dialog per activity.
 */
object WaitingDialog {
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun showWaiting(activity: Activity, message: String?) {
        // A finishing or destroyed activity cannot show a window, so nothing is shown or stored.
        if (activity.isFinishing || activity.isDestroyed) return
        dismissWaiting(activity)
        // 16 dp in pixels; for example, a density of 2.0 gives 32 px.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(activity))
            if (!message.isNullOrEmpty()) addView(TextView(activity).apply { text = message; setPadding(pad, 0, 0, 0) })
        }
        val dialog = Dialog(activity)
        dialog.setContentView(content)
        dialog.setCancelable(false)
        dialog.show()
        dialogs[activity] = dialog
    }

    fun dismissWaiting(activity: Activity) {
        // The entry is removed even when its dialog is no longer showing.
        dialogs.remove(activity)?.takeIf { it.isShowing }?.dismiss()
    }

    fun isShowing(activity: Activity): Boolean = dialogs[activity]?.isShowing == true
}
