/*
 * Shows the update prompt with the newest version from SessionManager.initData and the installed
 * version from MetaDataReader, each with its version number colored orange, plus later and update
 * buttons. When version.isForceUpdate is set, the user cannot move past the prompt: the later
 * button kills the process and the back key is ignored. Update opens this app's page in the store
 * app.
 */
package com.eldedex.game.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.MetaDataReader
import com.eldedex.game.login2.SessionManager

class CheckActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_dialog_version_tips)
        initViews()
    }

    private fun initViews() {
        // Without version data the new-version line keeps its layout text, and only the
        // current-version line is filled.
        val version = SessionManager.initData.version
        if (version != null) {
            val label = resources.getString(R.string.hw_update_new_version)
            var text = "$label ${version.versionName}"
            val builder = SpannableStringBuilder(text)
            // The span runs from where the version name starts to the end, so only the number is
            // colored: label "New" with version "2.0" gives "New 2.0" and colors 4..7. A null name
            // is templated as "null" and matched the same way.
            builder.setSpan(
                ForegroundColorSpan(
                    resources.getColor(R.color.qg_txt_orange)
                ),
                text.indexOf("" + version.versionName), text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val tvNew = findViewById<TextView?>(R.id.tv_new)
            tvNew?.setText(builder)
        }
        val versionName = MetaDataReader.getVersionName(this)
        val label = resources.getString(R.string.hw_update_current_version)
        val text = "$label $versionName"
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.qg_txt_orange)
            ),
            text.indexOf("" + versionName), text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvCur = findViewById<TextView?>(R.id.tv_cur)
        tvCur?.setText(builder)
        findViewById<Button?>(R.id.btn_later)?.setOnClickListener { v: View? ->
            onLaterClick(
                this@CheckActivity,
                v
            )
        }
        findViewById<Button?>(R.id.btn_ok)?.setOnClickListener { v: View? ->
            onUpdateClick(
                this@CheckActivity,
                v
            )
        }
    }

    private fun onLaterClick(activity: CheckActivity, view: View?) {
        val v = SessionManager.initData.version
        if (v != null && v.isForceUpdate) {
            Process.killProcess(Process.myPid())
        } else {
            activity.finish()
        }
    }

    private fun onUpdateClick(activity: CheckActivity, view: View?) {
        try {
            // The intent uses the market scheme with this app's package name and is restricted to
            // the store app's package. If no such app can handle it, the launch throws, the
            // exception is only printed, and the prompt stays open.
            val url = "market://details?id=" + GameSdk.getInstance().getContext().packageName
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back closes the screen only when there is no version data or the update is optional.
     */
    override fun onBackPressed() {
        val v = SessionManager.initData.version
        if (v == null || !v.isForceUpdate) {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, CheckActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
