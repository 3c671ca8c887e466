/*
 * Shows the notices held in SessionManager.notices. Each notice title gets a radio-button tab in
 * ll_type, and a WebView renders the HTML content of the checked notice. The first tab starts
 * checked and notice 0 is loaded on create. Checking another tab loads that notice by its index.
 * Tapping flBlack closes the screen, and on destroy the WebView is blanked, its history is cleared
 * and it is destroyed.
 */
package com.eldedex.game.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.SessionManager

/**
 * 公告界面
 */
class NoticeActivity : BaseActivity() {

    private var webView: WebView? = null
    private val TAG = "GSNoticeAct"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_notice)

        webView = findViewById(R.id.noticeWebview)
        val rootView = findViewById<View>(R.id.flBlack)
        rootView?.setOnClickListener { finish() }

        initWebView()
        // One tab per notice. The index becomes the tab's id and tag, so a checked tab maps back
        // to SessionManager.notices.
        for (i in SessionManager.notices.indices) {
            addNoticeTab(findViewById(R.id.ll_type), i, SessionManager.notices[i].title)
        }
        loadNotice(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView?.clearHistory()
        webView?.destroy()
    }

    private fun initWebView() {
        webView?.settings?.apply {
            // With caching off and JavaScript on, each load renders the content string as given,
            // including any scripts in it.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
        }
    }

    private fun loadNotice(pos: Int) {
        // Guards against an empty list: with no notices, loadNotice(0) returns and the WebView
        // stays blank.
        if (pos >= SessionManager.notices.size) return
        webView?.loadDataWithBaseURL("", SessionManager.notices[pos].content, "text/html", "utf-8", null)
    }

    private fun addNoticeTab(parent: LinearLayout, index: Int, title: String) {
        val tabView = View.inflate(this, R.layout.qg_view_notice_title, null) as RadioButton
        // The first tab is checked before its listener is attached, so that check does not call
        // loadNotice. onCreate loads notice 0 itself.
        if (index == 0) {
            tabView.isChecked = true
        }
        tabView.text = title.trim()
        // The index is used as both view id and tag. For example, the third notice gets id 2 and
        // tag 2, and the listener reads the tag to load notices[2].
        tabView.id = index
        tabView.tag = index
        tabView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                loadNotice(tabView.tag as Int)
            }
        }
        val params = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 0)
        parent.addView(tabView, params)
    }
}
