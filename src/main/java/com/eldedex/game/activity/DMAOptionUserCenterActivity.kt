/*
 * Shows the same consent screen as DMAOptionActivity, with the same layout, pref keys, defaults
 * and continue handling. It is launched through its own start method. It does not override back,
 * so leaving by back keeps the stored values unchanged. It also releases neither DmaConsentManager
 * nor DmaOptionNotifier on destroy.
 */
package com.eldedex.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.AgreementPrefs
import com.eldedex.game.login2.DmaConsentManager
import com.eldedex.game.login2.DmaConsentReporter

class DMAOptionUserCenterActivity : BaseActivity() {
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
        // The boxes show whatever an earlier save stored, and both are true when nothing is
        // stored.
        adCheckBox?.isChecked =
            AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataCheckBox?.isChecked =
            AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)
        findViewById<Button?>(R.id.btn_continue)?.setOnClickListener {
            val adAllowed = adCheckBox?.isChecked ?: false
            val userDataAllowed = userDataCheckBox?.isChecked ?: false
            saveConsent(adAllowed, userDataAllowed)
            finish()
        }
    }

    /**
     * had_show is written here too, so saving from this screen also marks the DMA choice as shown.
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
            activity.startActivity(Intent(activity, DMAOptionUserCenterActivity::class.java))
        }
    }
}
