/*
 * Shows toasts through a custom qg_toast layout centred on screen while the given activity is
 * alive. It falls back to a plain system toast on the SDK context when the activity is null,
 * destroyed or finishing. showToast and showToastById show a short custom toast on the activity's
 * UI thread. showHtmlToast renders its text as HTML in a long custom toast. The fallback posts to
 * the main looper, so any thread may call it, and it drops null or empty text or a missing
 * context.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.eldedex.game.GameSdk
import com.eldedex.game.R

object ToastHelper {
    private fun showSystemToast(text: String?) {
        if (text == null || TextUtils.isEmpty(text) || GameSdk.getInstance().getContext() == null) return
        // A toast needs a looper, so one asked for from another thread is shown on the main one.
        Handler(Looper.getMainLooper()).post { Toast.makeText(GameSdk.getInstance().getContext(), text, Toast.LENGTH_SHORT).show() }
    }

    private fun showCustomToast(activity: Activity, text: String?) {
        val layout = View.inflate(activity, R.layout.qg_toast, activity.findViewById(R.id.toast_layout))
        val message = layout.findViewById<TextView>(android.R.id.message)
        message.text = text
        val toast = Toast(activity.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }

    /**
     * 显示富文本的 toast 提示
     * @param activity 弹出toast的Activity对象
     * @param htmlText 显示的字符串
     */
    fun showHtmlToast(activity: Activity?, htmlText: String?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            // The fallback shows htmlText as plain text, without HTML parsing.
            showSystemToast(htmlText)
        } else {
            // This branch runs on the caller's thread rather than through runOnUiThread as
            // showToast does.
            val layout = View.inflate(activity, R.layout.qg_toast, activity.findViewById(R.id.toast_layout))
            val message = layout.findViewById<TextView>(android.R.id.message)
            message.text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
            val toast = Toast(activity.applicationContext)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.view = layout
            toast.show()
        }
    }

    /**
     * 显示 toast 提示
     * @param activity 弹出toast的Activity对象
     * @param text 显示的字符串
     */
    fun showToast(activity: Activity?, text: String?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            showSystemToast(text)
        } else {
            activity.runOnUiThread { showCustomToast(activity, text) }
        }
    }

    /**
     * 显示 toast 提示
     * @param activity 弹出toast的Activity对象
     * @param textId 显示的文字资源ID
     */
    fun showToastById(activity: Activity?, textId: Int) {
        // A null activity yields null text, which showSystemToast then drops, so nothing is shown.
        showToast(activity, activity?.getString(textId))
    }
}
