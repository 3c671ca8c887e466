/*
 * Shows a consent screen with two checkboxes, for ad personalization and for user data. The boxes
 * are prefilled from the stored SDK_DMA_OPTION prefs. Tapping continue sends the choice to
 * DmaConsentManager and DmaConsentReporter, writes it back to the prefs with had_show set, and
 * then finishes. Pressing back saves both consents as false instead. Every destroy releases
 * DmaConsentManager for the SDK's app id and releases DmaOptionNotifier for this activity.
 */
package com.eldedex.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.AgreementPrefs
import com.eldedex.game.login2.DmaConsentManager
import com.eldedex.game.login2.DmaConsentReporter
import com.eldedex.game.login2.DmaOptionNotifier

class DMAOptionActivity : BaseActivity() {
    private var adCheckBox: CheckBox? = null
    private var userDataCheckBox: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    private fun initViews() {
        adCheckBox = findViewById(R.id.cb_option_ad)
        userDataCheckBox = findViewById(R.id.cb_option_user_data)
        // Both boxes default to checked when nothing has been stored yet, so a first-time user
        // sees both consents already granted.
        adCheckBox?.isChecked =
            AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataCheckBox?.isChecked =
            AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)
        findViewById<Button?>(R.id.btn_continue)?.setOnClickListener {
            // If a checkbox view is missing, its consent counts as not allowed.
            val adAllowed = adCheckBox?.isChecked ?: false
            val userDataAllowed = userDataCheckBox?.isChecked ?: false
            saveConsent(adAllowed, userDataAllowed)
            finish()
        }
    }

    override fun onBackPressed() {
        // Leaving without confirming withholds both consents
        saveConsent(false, false)
        super.onBackPressed()
    }

    /**
     * This runs after continue, after back, and on any other destroy, so the releases happen
     * whichever way the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        DmaConsentManager.getInstance().release(GameSdk.getInstance().appId)
        DmaOptionNotifier.release(this)
    }

    /**
     * The manager and the reporter are updated before the prefs are written. had_show is set on
     * every save, whether the consent is granted or withheld.
     */
    private fun saveConsent(adAllowed: Boolean, userDataAllowed: Boolean) {
        DmaConsentManager.getInstance().updateConsent(adAllowed, userDataAllowed)
        DmaConsentReporter.getInstance().updateConsent(this, adAllowed, userDataAllowed)
        AgreementPrefs.putBoolean(this, "SDK_DMA_OPTION", "ad_personalization", adAllowed)
        AgreementPrefs.putBoolean(this, "SDK_DMA_OPTION", "user_data", userDataAllowed)
        AgreementPrefs.putBoolean(this, "SDK_DMA_OPTION", "had_show", true)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DMAOptionActivity::class.java))
        }
    }
}
