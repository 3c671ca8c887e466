/*
 * Opens the user's mail app with recipients, an optional copy list, subject and body already
 * filled in, and sendEmailTo wraps one address into the array form that sendEmail needs. If the
 * intent cannot be started, the exception is caught and its message is shown as a toast.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * 发送邮件工具类
 */
object EmailSender {
    
    fun sendEmail(activity: Activity, email: Array<String>, cc: Array<String>?, title: String, content: String) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            // The bare mailto: URI limits the matching apps to mail clients, while the addresses
            // themselves travel in the extras.
            intent.setData(Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_EMAIL, email)
            if (cc != null && cc.isNotEmpty()) {
                intent.putExtra(Intent.EXTRA_CC, cc)
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
            }
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(Intent.EXTRA_TEXT, content)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            ToastHelper.showToast(activity, e.message)
        }
    }
    
    fun sendEmailTo(activity: Activity, email: String, title: String, content: String) {
        sendEmail(activity, arrayOf(email), null, title, content)
    }
}
