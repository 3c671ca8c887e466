package com.eldedex.game.login2

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.eldedex.game.R

object AgreementTextHelper {
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Fills the clause view with the service-and-policy text, its first bracket (or quote) pair
     * opening the service terms and the second the privacy policy. Without a view nothing is done.
     */
    @JvmOverloads
    fun setup(activity: Activity, textView: TextView? = null) {
        if (textView == null) return
        val text = activity.getString(R.string.qg_agree_service_and_policy)
        val open = if (text.contains("《")) "《" else "\""
        val close = if (open == "《") "》" else "\""
        val builder = SpannableStringBuilder(text)
        var from = 0
        for (type in 1..2) {
            val start = text.indexOf(open, from)
            val end = if (start < 0) -1 else text.indexOf(close, start + 1)
            if (end < 0) break
            builder.setSpan(AgreementLinkSpan(activity, type), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            from = end + 1
        }
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }
}
