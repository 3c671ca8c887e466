/*
 * Shows the consent screen that must be accepted before login: the agreement text gets tappable
 * spans for the service and privacy documents, two checkboxes gate confirmation, and cancel ends
 * the process. onCreate wires the views once through initViews. The companion's private handlers
 * take the activity so they can read its checkbox fields. Confirming saves consent, then hands off
 * to HWLoginActivity.
 */
package com.eldedex.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login.HWLoginActivity
import com.eldedex.game.login2.AccountApi
import com.eldedex.game.login2.AgreementLinkSpan
import com.eldedex.game.login2.AgreementPrefs
import com.eldedex.game.login2.AppConfig
import com.sdk.core.DialogHelper
import com.eldedex.game.login2.SessionManager

class AgreementActivity : BaseActivity() {
    private var agreementText: TextView? = null
    private var agreeCheckBox1: CheckBox? = null
    private var agreeCheckBox2: CheckBox? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_agreement)
        initViews()
        // The link handlers read SessionManager.agreement only at tap time, and open nothing while
        // it is null.
        AccountApi.refreshAgreement()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The link spans set in initViews hold this activity, so clearing the text detaches them
        // when the screen is destroyed.
        if (agreementText != null) {
            agreementText!!.text = null
        }
    }

    private fun showWarning() {
        DialogHelper.showMessageDialog(
            this,
            resources.getString(R.string.hw_gameTips_title),
            resources.getString(R.string.qg_agree_warning), null
        )
    }

    fun initViews() {
        agreeCheckBox1 = findViewById(R.id.cb_agree_1)
        agreeCheckBox2 = findViewById(R.id.cb_agree_2)
        findViewById<View>(R.id.btn_cancel).setOnClickListener { onCancelClick(this) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirmClick(this) }
        val fullText = getString(R.string.qg_agree_service_and_policy)
        agreementText = findViewById<TextView>(R.id.tv_agreement_content)
        val serviceUrlStart: Int
        val serviceUrlEnd: Int
        val privacyUrlStart: Int
        val privacyUrlEnd: Int
        // Corner brackets are used when present, otherwise plain double quotes. For "Read 《A》 and
        // 《B》" the service range is 5..7 and the privacy range is 13..15, because each second
        // search starts just past the first pair.
        if (fullText.contains("《")) {
            serviceUrlStart = fullText.indexOf("《")
            serviceUrlEnd = fullText.indexOf("》")
            privacyUrlStart = fullText.indexOf("《", serviceUrlStart + 1)
            privacyUrlEnd = fullText.indexOf("》", serviceUrlEnd + 1)
        } else {
            // The first and second quote marks bound the service title, and the third and fourth
            // bound the privacy title.
            serviceUrlStart = fullText.indexOf("\"")
            serviceUrlEnd = fullText.indexOf("\"", serviceUrlStart + 1)
            privacyUrlStart = fullText.indexOf("\"", serviceUrlEnd + 1)
            privacyUrlEnd = fullText.indexOf("\"", privacyUrlStart + 1)
        }
        val builder = SpannableStringBuilder(fullText)
        // Only the service start is checked. Each end gets plus one so the closing delimiter is
        // covered, giving [5, 8) and [13, 16) in the example above.
        if (serviceUrlStart != -1) {
            builder.setSpan(
                AgreementLinkSpan(this, 1),
                serviceUrlStart,
                serviceUrlEnd + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                AgreementLinkSpan(this, 2),
                privacyUrlStart,
                privacyUrlEnd + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        if (agreementText != null) {
            // LinkMovementMethod lets the clickable spans receive taps, and the transparent
            // highlight hides the colored box shown over a pressed link.
            agreementText!!.movementMethod = LinkMovementMethod.getInstance()
        }
        if (agreementText != null) {
            agreementText!!.highlightColor =
                ContextCompat.getColor(this, android.R.color.transparent)
        }
        if (agreementText != null) {
            agreementText!!.text = builder
        }

        val img = findViewById<ImageView>(R.id.img_logo)
        if (AppConfig.getInstance().showLogo) {
            img?.visibility = View.VISIBLE
        } else {
            img?.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_agreement_1)?.setOnClickListener(View.OnClickListener {
            onAgreementClick(this)
        })
        findViewById<TextView>(R.id.tv_agreement_2)?.setOnClickListener(View.OnClickListener {
            onPrivacyClick(this)
        })
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, AgreementActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * The screen finishes and then the app's own process is killed, so refusing consent ends
         * the app instead of returning to an earlier screen.
         */
        private fun onCancelClick(activity: AgreementActivity) {
            activity.finish()
            Process.killProcess(Process.myPid())
        }

        private fun onConfirmClick(activity: AgreementActivity) {
            // Both boxes must be checked, though a box missing from the layout (null) counts as
            // accepted. The first unchecked box shows the warning and stops, so consent is saved
            // only when both pass.
            if (activity.agreeCheckBox1 != null
                && !activity.agreeCheckBox1!!.isChecked
            ) {
                activity.showWarning()
                return
            }
            if (activity.agreeCheckBox2 != null
                && !activity.agreeCheckBox2!!.isChecked
            ) {
                activity.showWarning()
                return
            }
            // Consent is stored before HWLoginActivity starts, and finishing afterwards drops this
            // screen from the back stack.
            AgreementPrefs.saveAgreed(activity)


            HWLoginActivity.start(activity,false)
            activity.finish()
        }

        private fun onAgreementClick(activity: AgreementActivity) {
            // 跳转服务协议
            val data = SessionManager.agreement
            if (data != null && data.agreement != null) {
                // A value starting with http, which also covers https, is opened directly; any
                // other non-null value falls back to the qg_agreement_1_url resource.
                if (data.agreement!!.startsWith("http")) {
                    HWWebViewActivity.open(activity, "", data.agreement!!)
                } else {
                    HWWebViewActivity.open(
                        activity,
                        "",
                        activity.getString(R.string.qg_agreement_1_url)
                    )
                }
            }
        }

        private fun onPrivacyClick(activity: AgreementActivity) {
            // 跳转隐私政策
            val data = SessionManager.agreement
            if (data != null && data.privacy != null) {
                // Same rule for the privacy field, with the qg_agreement_2_url fallback.
                if (data.privacy!!.startsWith("http")) {
                    HWWebViewActivity.open(activity, "", data.privacy!!)
                } else {
                    HWWebViewActivity.open(
                        activity,
                        "",
                        activity.getString(R.string.qg_agreement_2_url)
                    )
                }
            }
        }
    }
}
