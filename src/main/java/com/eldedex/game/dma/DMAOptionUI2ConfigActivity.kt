/*
 * This is the detailed consent screen. Two tabs switch between a categories list and a services
 * list, each in its own DmaOptionFragment, while Disable all and Enable all set a shared on/off
 * value and refresh the lists. Accept passes that value to setDMAConfig and closes, and back
 * always passes false. The value lives in the companion's dmaOption, which onCreate loads from
 * AgreementPrefs before setupViews builds the fragments and listeners.
 */
package com.eldedex.game.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.firebase.HWFirebaseManager
import com.eldedex.game.activity.HWWebViewActivity
import com.eldedex.game.login2.AccountApi
import com.eldedex.game.login2.AgreementPrefs
import com.eldedex.game.login2.SessionManager

class DMAOptionUI2ConfigActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(activity, DMAOptionUI2ConfigActivity::class.java)
            )
        }

        /**
         * The companion holds this value, so every instance shares it and it outlives the
         * activity. A value of 1 means enabled and 0 means disabled, and onCreate overwrites it
         * from preferences.
         */
        var dmaOption = 1

        private fun onServicesTabClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            // The selected tab takes the title color and the other tab turns white.
            // onCategoriesTabClick does the same the other way round.
            activity.servicesView?.setTextColor(activity.resources.getColor(R.color.sdk_dma_option_title))
            activity.categoriesView?.setTextColor(activity.resources.getColor(R.color.hw_white))

            activity.servicesFragment?.let {
                activity.showFragment(it)
            }

        }

        private fun onCategoriesTabClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            activity.categoriesView?.setTextColor(activity.resources.getColor(R.color.sdk_dma_option_title))
            activity.servicesView?.setTextColor(activity.resources.getColor(R.color.hw_white))

            activity.categoriesFragment?.let {
                activity.showFragment(it)
            }

        }

        //click action
        private fun onPrivacyClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            val agreement = SessionManager.agreement
            val privacy = agreement?.privacy
            // If the agreement or privacy text is null, the click does nothing. Text starting with
            // "http", which includes "https" addresses, goes to openUrl, and anything else goes to
            // openHtml.
            if (privacy != null) {
                if (privacy.startsWith("http")) {
                    HWWebViewActivity.openUrl(activity, "", privacy)
                } else {
                    HWWebViewActivity.openHtml(activity, "", privacy)
                }
            }
        }

        //click action
        private fun onAgreementClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            val agreement = SessionManager.agreement
            val agreementText = agreement?.agreement
            // This uses the same routing as onPrivacyClick, applied to the agreement field.
            if (agreementText != null) {
                if (agreementText.startsWith("http")) {
                    HWWebViewActivity.openUrl(activity, "", agreementText)
                } else {
                    HWWebViewActivity.openHtml(activity, "", agreementText)
                }
            }
        }


        private fun onAcceptClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            android.util.Log.d("GSDMAUI2ConfigAct", "Accept")

            // Only 1 counts as enabled. After Disable all, dmaOption is 0, so false is passed.
            // After Enable all, or with the default 1 from preferences, true is passed.
            HWFirebaseManager.getInstance().setDMAConfig(dmaOption == 1)
            activity.finish()
        }

        private fun onDisableAllClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            dmaOption = 0
            // Every attached DmaOptionFragment is refreshed, hidden or not. A fragment whose view
            // is not built yet has no adapter and ignores the refresh.
            activity.supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is DmaOptionFragment) {
                    fragment.refreshList()
                }
            }
        }

        private fun onEnableAllClick(activity: DMAOptionUI2ConfigActivity, view: View?) {
            dmaOption = 1
            activity.supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is DmaOptionFragment) {
                    fragment.refreshList()
                }
            }
        }

    }

    private fun setupViews() {


        findViewById<TextView?>(R.id.tv_privacy)?.setOnClickListener {
            onPrivacyClick(this@DMAOptionUI2ConfigActivity, it)
        }
        findViewById<TextView?>(R.id.tv_agreement)?.setOnClickListener {
            onAgreementClick(this@DMAOptionUI2ConfigActivity, it)
        }

        // There is one category and one service, each with id 1. The service leaves out
        // subDescription, so it carries an empty string.
        val category =
            arrayListOf<DataItem>(
                DataItem(
                    1, "Measurement",
                    "These technologies are used to measure performance on both product and marketing, to provide a better service",
                    "1. Firebase"
                ),
            )

        val services =
            arrayListOf<DataItem>(
                DataItem(1, "Firebase", "Measurement")
            )

        // Both fragments are created here, but only the categories one is added now. The services
        // one is added on its first tab click through showFragment.
        categoriesFragment = DmaOptionFragment.newInstance(category)
        servicesFragment = DmaOptionFragment.newInstance(services)

        categoriesView = findViewById<TextView?>(R.id.tv_catagories)
        servicesView = findViewById<TextView?>(R.id.tv_services)

        categoriesView?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        servicesView?.setTextColor(resources.getColor(R.color.hw_white))

        categoriesView?.setOnClickListener {
            onCategoriesTabClick(this@DMAOptionUI2ConfigActivity, it)
        }


        servicesView?.setOnClickListener {
            onServicesTabClick(this@DMAOptionUI2ConfigActivity, it)
        }

        findViewById<Button?>(R.id.btn_1)?.setOnClickListener {
            onDisableAllClick(this@DMAOptionUI2ConfigActivity, it)
        }

        findViewById<Button?>(R.id.btn_2)?.setOnClickListener {
            onEnableAllClick(this@DMAOptionUI2ConfigActivity, it)
        }

        findViewById<Button?>(R.id.btn_3)?.setOnClickListener {
            onAcceptClick(this@DMAOptionUI2ConfigActivity, it)
        }

        categoriesFragment?.let { showFragment(it) }

        this@DMAOptionUI2ConfigActivity.onBackPressedDispatcher.addCallback(this@DMAOptionUI2ConfigActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                android.util.Log.d("GSDMAUI2ConfigAct", "Back button pressed")
                // Back passes false whatever dmaOption holds. So pressing Enable all and then back
                // still passes false.
                HWFirebaseManager.getInstance().setDMAConfig(false)
                this@DMAOptionUI2ConfigActivity.finish()
            }
        })
    }

    private var categoriesFragment: DmaOptionFragment? = null
    private var servicesFragment: DmaOptionFragment? = null

    private var categoriesView: TextView? = null
    private var servicesView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_dma_activity_option2_config)

        // This is read before setupViews so the value is set when the first fragment is shown. A
        // recreated screen starts again from the stored value and drops any toggle made before.
        dmaOption = AgreementPrefs.getInt(this, "SDK_DMA_OPTION", "firebase", 1)

        setupViews()

        // This runs after the views are set up. The link handlers read SessionManager.agreement at
        // click time, not here.
        AccountApi.refreshAgreement()
    }

    private fun showFragment(fragment: DmaOptionFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Every attached fragment is hidden first, including the target. The add or show below, in
        // the same transaction, then leaves only the target visible.
        supportFragmentManager.fragments.forEach { frag ->
            fragmentTransaction.hide(frag)
        }

        if (!fragment.isAdded) {
            fragmentTransaction.add(R.id.fragment_container, fragment)
        } else {
            fragmentTransaction.show(fragment)
        }
        // commit is asynchronous, so on the first add the fragment has no adapter yet and
        // refreshList does nothing. The list then comes from onCreateView.
        fragmentTransaction.commit()
        fragment.refreshList()
    }

}
