/*
 * This is the first DMA consent screen. Accept calls setDMAConfig(true) and closes, back calls
 * setDMAConfig(false) and closes, and decline opens DMAOptionUI2ConfigActivity without calling
 * setDMAConfig here. The companion handlers receive the activity explicitly, and initViews wires
 * them to the buttons after the layout is set.
 */
package com.eldedex.game.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.firebase.HWFirebaseManager

class DMAOptionUI2Activity : BaseActivity() {
    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(activity, DMAOptionUI2Activity::class.java)
            )
        }

        private fun onAcceptClick(activity: DMAOptionUI2Activity, view: View?) {
            android.util.Log.d("GSDMAUI2Act", "Accept")
            HWFirebaseManager.getInstance().setDMAConfig(true)
            activity.finish()
        }

        private fun onDeclineClick(activity: DMAOptionUI2Activity, view: View?) {
            // The config screen is started before this one finishes, so it takes this screen's
            // place. On this path, that screen makes the setDMAConfig call.
            DMAOptionUI2ConfigActivity.start(activity)
            activity.finish()
        }


    }

    private fun initViews() {
        findViewById<Button?>(R.id.btn_1)?.setOnClickListener {
            onAcceptClick(
                this@DMAOptionUI2Activity,
                it
            )
        }
        findViewById<Button?>(R.id.btn_2)?.setOnClickListener {
            onDeclineClick(this@DMAOptionUI2Activity, it)
        }

        // The callback is tied to this activity's lifecycle and is enabled from the start. It
        // takes over the back press, so leaving by back counts as a refusal.
        this@DMAOptionUI2Activity.onBackPressedDispatcher.addCallback(
            this@DMAOptionUI2Activity, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    android.util.Log.d("GSDMAUI2Act", "Back button pressed")
                    HWFirebaseManager.getInstance().setDMAConfig(false)
                    this@DMAOptionUI2Activity.finish()
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hw_dma_activity_option2)

        // This must follow setContentView. Otherwise the nullable findViewById calls return null
        // and no button gets a listener.
        initViews()
    }

}
