/*
 * Builds its layout in code, a title above a WebView. openUrl and openHtml start it by putting the
 * title and either a URL or HTML into the intent, and the other three companion functions only
 * forward to them.
 */
package com.eldedex.game.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Web page screen: a title over a WebView that loads either a URL or an HTML text.
 */
class HWWebViewActivity : Activity() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts 12 density-independent pixels to pixels: on a density 2.0 screen the padding is
        // 24 px.
        val pad = (12 * resources.displayMetrics.density).toInt()
        val title = TextView(this).apply {
            text = intent.getStringExtra(EXTRA_TITLE)
            gravity = Gravity.CENTER
            textSize = 18f
            setPadding(pad, pad, pad, pad)
        }
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        webView = web
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // Height 0 with weight 1 lets the WebView take all the height the title leaves.
            addView(web, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        val html = intent.getStringExtra(EXTRA_HTML)
        // HTML wins when both extras are set; a missing URL loads an empty string.
        if (html != null) {
            web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            web.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the page history first and leaves the screen only at its start.
        if (webView?.canGoBack() == true) webView!!.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView?.destroy()
        // Cleared after destroy, so a late back press finds no WebView and falls through to the
        // default.
        webView = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_HTML = "html"

        @JvmStatic
        fun openUrl(activity: Activity?, title: String?, url: String?) {
            // A null activity or a null or empty URL opens nothing, while openHtml accepts empty
            // HTML and drops only null.
            if (activity == null || url.isNullOrEmpty()) return
            activity.startActivity(Intent(activity, HWWebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url))
        }

        @JvmStatic
        fun openHtml(activity: Activity?, title: String?, html: String?) {
            if (activity == null || html == null) return
            activity.startActivity(Intent(activity, HWWebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_HTML, html))
        }

        @JvmStatic
        fun open(activity: Activity?, title: String?, url: String?) = openUrl(activity, title, url)

        @JvmStatic
        fun startWebUrl(activity: Activity?, title: String?, url: String?) = openUrl(activity, title, url)

        @JvmStatic
        fun startHtml(activity: Activity?, title: String?, html: String?) = openHtml(activity, title, html)
    }
}
