package com.eldedex.game.refund

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.BanTipsFragment
import com.eldedex.game.login2.RefundCompletedFragment
import com.eldedex.game.login2.RefundOrderListFragment

class RefundRePayActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, RefundRePayActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Fragments are created lazily on first request, keyed by screen index 1 to 3, and reused
     * afterwards.
     */
    private val fragments = SparseArray<Fragment>()

    /**
     * An index outside 1 to 3 returns before any transaction, so the current screen stays as it
     * is.
     */
    fun showFragment(index: Int) {
        if (fragments[index] == null) {
            when (index) {
                1 -> fragments.put(index, BanTipsFragment())
                2 -> fragments.put(index, RefundOrderListFragment())
                3 -> fragments.put(index, RefundCompletedFragment())
                else -> return
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        // All cached fragments go into one transaction, so exactly the requested one ends up
        // visible.
        for (i in 0 until fragments.size()) {
            val key = fragments.keyAt(i)
            val fragment = fragments.valueAt(i)
            if (fragment.isAdded) {
                if (key == index) {
                    transaction.show(fragment)
                } else {
                    transaction.hide(fragment)
                }
            } else {
                transaction.add(R.id.qg_main_content, fragment)
                // A newly added fragment that is not the target must be hidden here, or it would
                // overlap the shown one.
                if (key != index) {
                    transaction.hide(fragment)
                }
            }
        }
        // A server answer can switch screens while the gate is stopped (e.g. Home during a payment
        // check); the gate does not restore its screens, so nothing is lost.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Not restored: the cache above would miss restored screens, so the gate starts anew.
        super.onCreate(null)
        setContentView(R.layout.qg_activity_main)
        showFragment(1)
    }
}
