/*
 * Renders a clickable, non-underlined link in agreement text and, on click, opens one of three
 * agreement documents held in SessionManager.agreement in HWWebViewActivity. agreementType picks
 * the document and its title: 1 is the service agreement, 2 is the privacy policy, and any other
 * value is the third-party agreement. Content that starts with "http" is opened as a URL; any
 * other content is handed over as HTML. If the content or the Activity is unavailable, the click
 * only calls AccountApi.refreshAgreement and opens nothing.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.activity.HWWebViewActivity
import java.lang.ref.WeakReference

class AgreementLinkSpan(activity: Activity, private val agreementType: Int) : ClickableSpan() {
    /**
     * Colour resource applied in updateDrawState; the three-argument constructor replaces this
     * default.
     */
    private var textColorRes = R.color.qg_agreement_service_and_policy_color

    /**
     * The span holds the Activity only weakly, so onClick sees null once it has been collected and
     * falls back to refreshing the agreement.
     */
    private val activityRef = WeakReference(activity)

    constructor(activity: Activity, agreementType: Int, colorRes: Int) : this(activity, agreementType) {
        textColorRes = colorRes
    }

    override fun updateDrawState(ds: TextPaint) {
        // super sets the link colour and underline first; the lines below override both. If the
        // SDK context is null, the colour set by super is kept.
        super.updateDrawState(ds)
        GameSdk.getInstance().context?.let {
            ds.color = ContextCompat.getColor(it, textColorRes)
        }
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        val agreement = SessionManager.agreement
        if (1 == agreementType) {
            val content = agreement?.agreement
            val activity = activityRef.get()
            if (null == content || null == activity) {
                AccountApi.refreshAgreement()
            } else {
                // Any value beginning with https also matches this prefix and is loaded as a URL.
                if (content.startsWith("http")) {
                    HWWebViewActivity.startWebUrl(
                        activity,
                        activity.getString(R.string.qg_agreement_service),
                        content
                    )
                } else {
                    HWWebViewActivity.startHtml(
                        activity,
                        activity.getString(R.string.qg_agreement_service),
                        content
                    )
                }
            }
        } else if (2 == agreementType) {
            // Same flow as the service agreement, but it reads the privacy field and uses the
            // policy title.
            val content = agreement?.privacy
            val activity = activityRef.get()
            if (null == content || null == activity) {
                AccountApi.refreshAgreement()
            } else {
                if (content.startsWith("http")) {
                    HWWebViewActivity.startWebUrl(
                        activity,
                        activity.getString(R.string.qg_agreement_policy),
                        content
                    )
                } else {
                    HWWebViewActivity.startHtml(
                        activity,
                        activity.getString(R.string.qg_agreement_policy),
                        content
                    )
                }
            }
        } else {
            // Every agreementType other than 1 and 2 ends up here, including 0 and negative
            // values.
            val content = agreement?.thirdAgreement
            val activity = activityRef.get()
            if (null == content || null == activity) {
                AccountApi.refreshAgreement()
            } else {
                if (content.startsWith("http")) {
                    HWWebViewActivity.startWebUrl(
                        activity,
                        activity.getString(R.string.qg_agreement_third_service),
                        content
                    )
                } else {
                    HWWebViewActivity.startHtml(
                        activity,
                        activity.getString(R.string.qg_agreement_third_service),
                        content
                    )
                }
            }
        }
    }
}
